package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade while they slide. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class FifteenthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position >= -1 && position <= 1) {
            float scale = Math.max(0.85f, 1f - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
        }
    }
}
