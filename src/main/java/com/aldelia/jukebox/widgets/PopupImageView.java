/*
 * ImageView subclass with only the two-argument constructor that XML inflation calls; it adds no
 * behaviour.
 */
package com.aldelia.jukebox.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PopupImageView extends ImageView {
	public PopupImageView(Context context, AttributeSet attrs) {super(context, attrs); }
}
