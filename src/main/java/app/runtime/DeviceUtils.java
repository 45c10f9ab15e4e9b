/*
 * Static helpers for screen size, Android version and storage permission checks. The two
 * screen-size methods share the cached width, height, density and orientation fields, and each
 * refreshes all of them together whenever it measures the display, so a call to one changes what
 * the other returns. The version checks compare Build.VERSION.SDK_INT with named version codes,
 * several of them plain aliases, and checkStoragePermission picks which permission to test by the
 * running API level.
 */
package app.runtime;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {
    /**
     * Cached sizes in density-independent pixels; zero until a screen-size method measures the
     * display with useMetrics set.
     */
    public static int cachedWidthDp;
    public static int cachedHeightDp;
    public static float density;
    public static boolean cachedPortrait;

    public static int getScreenHeightDp(Context context, boolean useMetrics) {
        // With useMetrics false the configuration's own dp value is returned and no cached field
        // is read or changed.
        if (!useMetrics)
            return context.getResources().getConfiguration().screenHeightDp;
        boolean isPortrait = isPortrait(context);
        // Reaching this test means useMetrics is true, so the display is measured and the cache
        // refreshed on every such call.
        if (useMetrics || cachedHeightDp == 0 || cachedWidthDp == 0 || isPortrait != cachedPortrait) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            density = context.getResources().getDisplayMetrics().density;
            // Pixels divided by density, truncated by the int cast: 2340 px at density 2.75 gives
            // 850.9, stored as 850.
            cachedHeightDp = (int) (outMetrics.heightPixels / density);
            cachedWidthDp = (int) (outMetrics.widthPixels / density);
            cachedPortrait = isPortrait;
        }

        return cachedHeightDp;
    }

    public static int getScreenWidthDp(Context context, boolean useMetrics) {
        if (!useMetrics)
            return context.getResources().getConfiguration().screenWidthDp;
        boolean isPortrait = isPortrait(context);
        if (useMetrics || cachedHeightDp == 0 || cachedWidthDp == 0 || isPortrait != cachedPortrait) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            density = context.getResources().getDisplayMetrics().density;
            cachedHeightDp = (int) (outMetrics.heightPixels / density);
            cachedWidthDp = (int) (outMetrics.widthPixels / density);
            cachedPortrait = isPortrait;
        }

        return cachedWidthDp;
    }

    public static boolean isAndroid10OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isLollipopOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPieOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastQ() {
        return isAndroid10OrLater();
    }

    public static boolean isAtLeastR() {
        return isAndroid11OrLater();
    }

    public static boolean supportsPrecomputedText() {
        return isPieOrLater();
    }

    /**
     * From Android 10 on, folders are listed from the media store's paths.
     */
    public static boolean isDirectoryBrowsable() {
        return isAndroid10OrLater();
    }

    public static boolean hasStoragePermission(Context context) {
        return checkStoragePermission(context);
    }

    public static boolean hasStoragePermission() {
        // Uses the shared AppContext.instance, so it can only give a result once that instance has
        // been set.
        return checkStoragePermission(AppContext.instance);
    }

    public static boolean checkStoragePermission(Context context) {
        // API 33 and up test READ_MEDIA_AUDIO, 30 to 32 test READ_EXTERNAL_STORAGE, 23 to 29 test
        // WRITE_EXTERNAL_STORAGE, and below 23 the answer is true because runtime permission
        // checks start at API 23.
        boolean tiramisuOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        if (tiramisuOrLater) {
            return context.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        } else if (isAndroid11OrLater()) {
            return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else if (isMarshmallowOrLater()) {
            return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static boolean isPortrait(Context context) {
        // Reads the application context's configuration; any orientation other than portrait, such
        // as landscape or undefined, yields false.
        Configuration configuration = context.getApplicationContext().getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
