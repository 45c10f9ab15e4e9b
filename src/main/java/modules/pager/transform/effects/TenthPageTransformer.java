package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages swing up around their top edge. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class TenthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0f);
        view.setRotation(-15f * position);
    }
}
