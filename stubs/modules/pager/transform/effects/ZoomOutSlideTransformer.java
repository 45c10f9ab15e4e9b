// Stand-in for ToxicBakery view-pager-transforms' ZoomOutSlideTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade while they slide. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position >= -1 && position <= 1) {
            float scale = Math.max(0.85f, 1f - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
            // The library also sets translationX to draw shrunken pages toward each other; this
            // stub leaves translation untouched.
            view.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
        }
    }
}
