/*
 * Background task that decodes themeArt.jpg from the app's private files, tints the bitmap through
 * the theme item using its spacing, and posts it to the main thread for an ImageViewSetter.
 */
package app.jukebox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.widget.ImageView;

import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class ThemeArtImageLoader implements JobRunner.BackgroundTask {

    public final ThemeHelper.ThemeItem target;
    public final ImageView imageView;

    public ThemeArtImageLoader(ThemeHelper.ThemeItem target, ImageView imageView) {
        this.target = target;
        this.imageView = imageView;
    }

    @Override
    public final void execute() {
        // A missing or unreadable file raises an IOException, which is logged and leaves the image
        // view unchanged.
        try (BufferedInputStream in = new BufferedInputStream(AppContext.context.openFileInput("themeArt.jpg"))) {

            Rect outPadding = new Rect();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable = true;
            Bitmap sourceBitmap = BitmapFactory.decodeStream(in,outPadding,opts);
            // decodeStream returns null for data it cannot decode, in which case nothing is tinted
            // or posted.
            if (sourceBitmap != null){
                target.tint(sourceBitmap, target.data.getSpacing());
                JobRunner.runOnMainThread(new ImageViewSetter(imageView, sourceBitmap));
            }

        } catch (IOException e) {
            AppLog.logError(e);
        }
    }
}
