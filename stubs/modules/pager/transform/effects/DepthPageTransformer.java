// Stand-in for ToxicBakery view-pager-transforms' DepthPageTransformer (in a package of its own): the served AAR (2.0.24) is built
// on the old support ViewPager, so it cannot drive AndroidX's; this one does its effect in a few lines.
package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The leaving page fades and shrinks behind the next one. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Android's depth page sample, on which the library's transformer is based, also sets
        // translationX to -position times the width here to hold the page in place; this stub does
        // not.
        if (position > 0) {
            view.setAlpha(1f - position);
            view.setScaleX(1f - 0.25f * position);
            view.setScaleY(1f - 0.25f * position);
        }
    }
}
