/*
 * Collects static helpers used across the app. Dialog and toast work is wrapped in a small task
 * and posted with JobRunner.runOnMainThread, so these helpers can be called from any thread.
 * unregister, dismissProgressDialog, updateSystemBars, applyLocale, delay, shareSongs and
 * sendFiles only forward to another method here with the same arguments.
 */
package app.runtime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receivers, dialogs, toasts, sharing and small checks used across the app.
 */
public class ReceiverUtils {
    public static Toast toast;
    public static Stopwatch state;
    public static Object sharedState;

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A receiver that isn't registered (or a null context) is ignored.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null)
            return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        unregisterReceiver(context, receiver);
    }

    public static void dismissDialog(Activity activity, DialogInterface dialog) {
        JobRunner.runOnMainThread(new DismissDialogTask(activity, dialog));
    }

    public static void dismissProgressDialog(Activity activity, DialogInterface dialog) {
        dismissDialog(activity, dialog);
    }

    public static void cleanUpDialog(Activity activity, DialogInterface dialog) {
        JobRunner.runOnMainThread(new CancelDialogTask(activity, dialog));
    }

    public static void showToast(String message, int duration) {
        // Posted to the main thread, so background threads can call it too.
        JobRunner.runOnMainThread(new ToastShower(message, duration));
    }

    public static void clear() {
        // Drops the reference to the stored toast without cancelling it.
        toast = null;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as unavailable.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean canWriteSettings(Context context) {
        // Before API 23 the permission is granted at install, so only newer versions ask
        // Settings.System.canWrite.
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), fits);
    }

    public static void updateSystemBars(Activity activity, boolean fits) {
        setFitsSystemWindows(activity, fits);
    }

    public static void setLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }

    public static void applyLocale(Configuration configuration, Locale locale) {
        setLocale(configuration, locale);
    }

    /**
     * Blocks the calling thread until the stopwatch reads at least millis.
     */
    public static void sleep(long millis, Stopwatch stopwatch) {
        stopwatch.start();
        // Sleeps in slices of 1 to 50 ms and rechecks the stopwatch each time; for example, millis
        // 120 gives sleeps of about 50, 50 and 20 ms.
        while (stopwatch.elapsedMillis() < millis) {
            try {
                Thread.sleep(Math.max(1L, Math.min(50L, millis - stopwatch.elapsedMillis())));
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the caught exception has cleared the thread's
                // interrupt status.
                return;
            }
        }
    }

    public static void delay(long millis, Stopwatch stopwatch) {
        sleep(millis, stopwatch);
    }

    /**
     * Asks for the storage tree first (see PermissionDialog); the result comes back to the activity
     * under requestCode.
     */
    public static void requestTreeAccess(Activity activity, File file, String path, int requestCode) {
        JobRunner.runOnMainThread(new PermissionDialog(new WeakReference(activity), activity, file, path, requestCode));
    }

    public static void openDocumentTree(Activity activity, File file, String path, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
    }

    /**
     * Shares the files at paths through the app's FileProvider; when none of them exists, the media
     * store URIs of items (ids or URIs) are shared instead.
     */
    public static void shareFiles(Context context, List<?> items, ArrayList<String> paths, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                File file = new File(path);
                // Only existing files become provider URIs; for example, with two paths of which
                // one exists, just that one is shared and items are ignored.
                if (file.exists())
                    uris.add(FileProvider.getUriForFile(context, "com.jukebox.music.player.provider", file));
            }
        }
        // The media store fallback runs only when no path gave a URI. A Uri item is used as is, a
        // Number such as 42 becomes the audio media URI ending in /42, and other item types are
        // skipped.
        if (uris.isEmpty() && items != null) {
            for (Object item : items) {
                if (item instanceof Uri)
                    uris.add((Uri) item);
                else if (item instanceof Number)
                    uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ((Number) item).longValue()));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type != null ? type : "audio/*");
        // If neither source gave anything, the intent still goes out with an empty stream list.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the provider URIs for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareSongs(Context context, List<?> items, ArrayList<String> paths, String type) {
        shareFiles(context, items, paths, type);
    }

    public static void sendFiles(Context context, List<?> items, ArrayList<String> paths, String type) {
        shareFiles(context, items, paths, type);
    }
}
