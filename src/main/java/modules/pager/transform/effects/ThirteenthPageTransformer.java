package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages tilt like a tablet carousel. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class ThirteenthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setRotationY(-30f * position);
    }
}
