/*
 * Image view that is always exactly as tall as it is wide, with the width taken from normal
 * measuring.
 */
package com.aldelia.jukebox.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs){ super(context, attrs); }

    /**
     * After the normal measure the height is replaced by the width, so a 120 by 80 result becomes
     * 120 by 120.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { super.onMeasure(widthMeasureSpec, heightMeasureSpec); setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); }

}
