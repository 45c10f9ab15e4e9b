/*
 * Builds a custom "gallery" theme from an image the user picked, on a background thread. The image
 * is loaded at full-screen size, its dark muted palette colour becomes the theme's name string,
 * and a luminance histogram decides the value stored under "h". The bitmap is saved to app-private
 * storage, the theme is saved through ThemeHelper, and ThemeApplyTask is posted to the main
 * thread. Any exception along the way is logged and nothing further happens.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.aldelia.jukebox.activities.ThemesActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import app.analytics.AnalyticsReporter;
import app.jukebox.util.ThemeHelper;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;
import app.sync.settings.SettingsMap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ThemeArtTask implements JobRunner.BackgroundTask {
    public final ThemesActivity activity;

    public final Intent intent;

    @Override
    public final void execute() {
        try {
            Uri uri = intent.getData();
            // Screen size in dp times display density gives pixels; for example, 400 dp at density
            // 2.75 gives a target width of 1100.
            int width = (int) (DeviceUtils.getScreenWidthDp(AppContext.appContext, true) * AppContext.appContext.getApplicationContext().getResources().getDisplayMetrics().density);
            int height = (int) (DeviceUtils.getScreenHeightDp(AppContext.appContext.getApplicationContext(), true) * AppContext.appContext.getApplicationContext().getResources().getDisplayMetrics().density);
            ImageSize targetSize = new ImageSize(width, height);
            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            options.cacheInMemory(true);
            options.cacheOnDisk(true);
            options.displayer(new SimpleBitmapDisplayer());
            options.resetViewBeforeLoading(true);
            options.considerExifParams(true);

            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(String.valueOf(uri), targetSize, options.build());
            SettingsMap settings = new SettingsMap();
            Palette palette = Palette.from(bitmap).generate();
            // Black is the default when the palette finds no dark muted swatch. Masking drops the
            // alpha, so 0xFF1A2B3C is written as "#1A2B3C".
            int choosenColor = palette.getDarkMutedColor(Color.BLACK) & 0xFFFFFF;
            settings.setName(String.format("#%06X", choosenColor));

            // luminance histogram of every third pixel, white pixels skipped
            int[] gray = new int[10];
            // x walks rows and y walks columns, both in steps of 3, so about one pixel in nine is
            // sampled.
            for (int x = 0; x < bitmap.getHeight(); x += 3)
                for (int y = 0; y < bitmap.getWidth(); y += 3) {
                    int color = bitmap.getPixel(y, x);
                    if (color == Color.WHITE)
                        continue;
                    double l = ColorUtils.calculateLuminance(color);

                    // Buckets are 0.05 wide from 0.1 upward. A luminance of 0.32 lands in gray[5],
                    // anything above 0.5 in gray[9], and anything at or below 0.1 in gray[0].
                    if (l > 0.5)
                        ++gray[9];
                    else if (l > 0.45)
                        ++gray[8];
                    else if (l > 0.4)
                        ++gray[7];
                    else if (l > 0.35)
                        ++gray[6];
                    else if (l > 0.3)
                        ++gray[5];
                    else if (l > 0.25)
                        ++gray[4];
                    else if (l > 0.2)
                        ++gray[3];
                    else if (l > 0.15)
                        ++gray[2];
                    else if (l > 0.1)
                        ++gray[1];
                    else
                        ++gray[0];
                }

            settings.setDark(true);
            int sum = 0;
            for (int i = 0; i < gray.length; ++i)
                sum += gray[i];
            // brightest bucket at which more than 10% of the sampled pixels are reached
            float weightedSum = 0;
            int x = 9;
            // With 100 samples and gray[9]=5, gray[8]=3, gray[7]=4, the running share goes 0.05,
            // 0.08, 0.12, and the loop stops at x=7. If every sampled pixel was white, the sum is
            // 0 and each 0/0 is NaN, so nothing breaks the loop and x ends at -1.
            for (; x >= 0; --x) {
                weightedSum += gray[x];
                if (weightedSum / (float) sum > 0.1)
                    break;
            }
            settings.values.put("h", x);

            // The bitmap is written PNG-encoded at quality 100. A write failure is only logged,
            // and theme creation continues.
            try (FileOutputStream out = AppContext.appContext.openFileOutput("themeArt.jpg", Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                AppLog.logError(e);
            }

            AnalyticsReporter.updatePrefs("Theme", "Gallery");
            settings.values.put("a", "#fcaf00");
            settings.values.put("g", Boolean.TRUE);
            settings.values.put("i", "gallery");
            settings.values.put("b", "#070707");
            settings.values.put("c", "#ededed");
            ThemeHelper.ThemeItem item = new ThemeHelper.ThemeItem(settings);
            ThemeHelper.saveTheme(item);
            // Posted only after the theme has been saved.
            JobRunner.runOnMainThread(new ThemeApplyTask(activity, item));
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public ThemeArtTask(ThemesActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
