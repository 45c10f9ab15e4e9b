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
        // Runs on the main thread via JobRunner.
        ImageView toShow = imageView;
        Bitmap bitmapToUse =bitmap;
        try {
            // Any exception here is swallowed, so a failure leaves the image view unchanged.
            toShow.setImageBitmap(bitmapToUse);
        } catch (Exception ignored){
            //not able to set image
        }
    }
}
