package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages swing down around their bottom edge. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class NinthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight());
        view.setRotation(15f * position);
    }
}
