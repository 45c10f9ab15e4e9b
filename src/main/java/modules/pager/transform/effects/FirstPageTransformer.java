package modules.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages fold like an accordion from their edges. position is -1 for the page left of the centre, 0 centred, 1 right of it.
 */
public class FirstPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
