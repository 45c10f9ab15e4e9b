/*
 * Decodes themeArt.jpg on a background thread, tints it through the theme item with its spacing,
 * and hands it to a ViewBackgroundSetter so the view's background is set on the main thread.
 */
package app.jukebox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class ThemeArtViewLoader implements JobRunner.BackgroundTask {
    public final ThemeHelper.ThemeItem target;
    public final View view;
   public ThemeArtViewLoader(ThemeHelper.ThemeItem target, View view) {
        this.target = target;
        this.view = view;
    }

    @Override
    public final void execute() {
        try (BufferedInputStream in = new BufferedInputStream(AppContext.context.openFileInput("themeArt.jpg"))) {

            Rect outPadding = new Rect();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A mutable bitmap is requested so its pixels can be changed in place after decoding.
            opts.inMutable = true;
            Bitmap sourceBitmap = BitmapFactory.decodeStream(in,outPadding,opts);
            if (sourceBitmap != null){
                target.tint(sourceBitmap, target.data.getSpacing());
                JobRunner.runOnMainThread(new ViewBackgroundSetter(view, sourceBitmap));
            }

        } catch (OutOfMemoryError | IOException e) {
            // Reached for an unreadable file or for running out of memory while decoding; both are
            // only logged.
            AppLog.logError(e);

        }
    }
}
