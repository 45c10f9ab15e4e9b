package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages turn inward like the inside of a cube. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class ThirdPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setRotationY(-90f * position);
    }
}
