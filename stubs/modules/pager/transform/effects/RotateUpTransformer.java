// Stand-in for ToxicBakery view-pager-transforms' RotateUpTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages swing up around their top edge. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class RotateUpTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0f);
        view.setRotation(-15f * position);
    }
}
