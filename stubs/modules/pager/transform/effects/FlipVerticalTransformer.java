// Stand-in for ToxicBakery view-pager-transforms' FlipVerticalTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages flip around their horizontal axis. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class FlipVerticalTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(-position * view.getWidth());
        view.setRotationX(180f * position);
        view.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
