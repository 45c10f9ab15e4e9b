package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages zoom out as they leave. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class SixteenthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float scale = 1f + Math.abs(position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - Math.abs(position));
    }
}
