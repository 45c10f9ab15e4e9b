/*
 * Image-loading callback that shows a loaded theme image in an ImageView, falling back to the
 * bundled theme5 drawable when loading fails or yields no bitmap.
 */
package app.jukebox.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jukebox.music.player.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThemeImageListener extends SimpleImageLoadingListener {
    public final ImageView imageView;

    public ThemeImageListener(ThemeHelper.ThemeItem data, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLoadingFailed(String uri, View v, FailReason fail) {
        imageView.setImageResource(R.drawable.theme5);
    }

    /**
     * A cancelled load keeps the empty SimpleImageLoadingListener handling, so the view is left as
     * it was.
     */
    @Override
    public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageDrawable(new BitmapDrawable(bitmap));
        } else {
            imageView.setImageResource(R.drawable.theme5);
        }
    }
}
