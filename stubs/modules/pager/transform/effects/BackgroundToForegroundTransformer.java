// Stand-in for ToxicBakery view-pager-transforms' BackgroundToForegroundTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The incoming page grows from the background. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class BackgroundToForegroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float scale = position < 0 ? 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
