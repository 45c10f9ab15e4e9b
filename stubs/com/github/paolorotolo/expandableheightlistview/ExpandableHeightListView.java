package com.github.paolorotolo.expandableheightlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * STAND-IN for the third-party ExpandableHeightListView (com.github.paolorotolo:expandableheightlistview,
 * not served by Maven Central): a ListView that, when expanded, measures the height of all its
 * rows so it can sit inside a scrolling parent.
 */
public class ExpandableHeightListView extends ListView {
    private boolean expanded;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
