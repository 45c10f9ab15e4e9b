package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The leaving page shrinks into the background. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class EighthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float scale = position < 0 ? 1f + position : 1f;
        view.setScaleX(Math.max(scale, 0.5f));
        view.setScaleY(Math.max(scale, 0.5f));
    }
}
