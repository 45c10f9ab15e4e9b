/*
 * Static bitmap helpers: convertConfig copies a bitmap into a new one with another config, and
 * renderScriptRef shares one RenderScript without keeping it alive.
 */
package app.library.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.RenderScript;

import java.lang.ref.WeakReference;

/**
 * Bitmap helpers of the art blur. renderScriptRef caches one RenderScript context weakly.
 */
public final class BitmapUtils {
    /**
     * Weak, so get() can return null once nothing else holds the context, and a reader must treat
     * that as no cached context.
     */
    public static WeakReference<RenderScript> renderScriptRef;

    /**
     * Draws the source into a new bitmap of the same size with the given config.
     */
    public static Bitmap convertConfig(Bitmap source, Bitmap.Config config) {
        Bitmap converted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        // Drawing at 0,0 with a null paint copies the pixels unscaled, so only the format changes.
        new Canvas(converted).drawBitmap(source, 0f, 0f, null);
        return converted;
    }
}
