// Stand-in for ToxicBakery view-pager-transforms' TabletTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages tilt like a tablet carousel. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class TabletTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // The library also shifts translationX to keep the tilted page in place; this stub only
        // rotates.
        view.setRotationY(-30f * position);
    }
}
