/*
 * Main-thread task that puts a prepared bitmap into an image view; any exception raised while
 * setting it is caught and ignored, so the task never throws.
 */
package app.jukebox.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.runtime.JobRunner;

public final class ImageViewSetter implements JobRunner.MainTask {
    public final ImageView imageView;
    public final Bitmap bitmap;
    public ImageViewSetter(ImageView imageView, Bitmap bitmap){
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void execute() {
        try {
            imageView.setImageBitmap(bitmap);
        } catch (Exception ignored){
            //not able to set image
        }
    }
}
