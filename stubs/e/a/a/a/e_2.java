package e.a.a.a;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * STAND-IN for the obfuscated ToxicBakery CubeOutTransformer (e.a.a.a.e_2) that the main tabs'
 * ViewPager uses. The published view-pager-transforms AAR is built against the old support
 * ViewPager, so this plain AndroidX transformer turns the pages like a cube's outer faces.
 */
public class e_2 implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
