// Stand-in for ToxicBakery view-pager-transforms' ZoomOutTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages zoom out as they leave. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float scale = 1f + Math.abs(position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - Math.abs(position));
    }
}
