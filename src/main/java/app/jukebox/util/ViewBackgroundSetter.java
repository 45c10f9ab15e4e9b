/*
 * Main-thread task that wraps a bitmap in a BitmapDrawable and sets it as a view's background,
 * swallowing any exception so the task never throws.
 */
package app.jukebox.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.runtime.JobRunner;

public final class ViewBackgroundSetter implements JobRunner.MainTask {
    public final View view;
    public final Bitmap bitmap;
    public ViewBackgroundSetter(View view, Bitmap bitmap){
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public final void execute() {
        try {
            view.setBackground(new BitmapDrawable(bitmap));
        } catch (Exception ignored){
            //not able to set background
        }
    }
}
