// Stand-in for ToxicBakery view-pager-transforms' ForegroundToBackgroundTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The leaving page shrinks into the background. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float scale = position < 0 ? 1f + position : 1f;
        view.setScaleX(Math.max(scale, 0.5f));
        view.setScaleY(Math.max(scale, 0.5f));
    }
}
