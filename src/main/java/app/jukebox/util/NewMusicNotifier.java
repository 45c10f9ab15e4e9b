/*
 * Detects music that MediaStore reports as added after the stored first-run time and, when at
 * least two such tracks exist, posts a high-priority notification with a turn-off action and a tap
 * that reopens the app. checkNewMusic drives the flow: it checks the preference and the six-hour
 * period, gets the newest track time from getLastAddedTime, counts newer tracks with
 * countTracksAddedSince, then calls showNewMusicNotification. Posting and cancelling share the id
 * R.id.bottom_ad_view.
 */
package app.jukebox.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.aldelia.jukebox.MediaScanner;
import com.jukebox.music.player.R;

import app.analytics.AnalyticsReporter;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.Stopwatch;
import app.runtime.LogTags;
import app.media.actions.MediaUtils;

import java.util.concurrent.TimeUnit;

// Handles notification when new music detected
public class NewMusicNotifier {

    public static final Stopwatch checkStopwatch;

    // Shows the new music notification

    public static void showNewMusicNotification(int newTrackCount) {
        // Without an application context nothing is built or posted.
        if (AppContext.context == null) return;

        // Get notification manager
        NotificationManager nm = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later need a notification channel
        if (DeviceUtils.isOreoOrLater()) {
            // The builder below reuses this channel id, so both must change together.
            String channelId = "my_channel_02";
            CharSequence channelName = "Notifications";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }

        String title = MediaUtils.getStringSafe(R.string.new_music);
        String text = MediaUtils.getQuantityStringSafe(R.plurals.nnnnewsongs, newTrackCount);

        // Create and build basic notification body
        NotificationCompat.Builder notification = new NotificationCompat.Builder(AppContext.context, "my_channel_02")
                .setSmallIcon(R.drawable.ic_simple_icon)
                .setContentTitle(title)
                .setContentText(text);

        notification.setOngoing(false);
        notification.setAutoCancel(true);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Waits 1000 ms, then vibrates 1000 ms; on Android O and later the channel's settings
        // decide vibration instead.
        notification.setVibrate(new long[]{1000, 1000});

        // The turn-off action sends a broadcast with action "shutdown" directly to the
        // MediaScanner receiver; request code 0 keeps it apart from the content intent, which uses
        // code 1.
        Intent newIntent = new Intent("shutdown");
        newIntent.setComponent(new ComponentName(AppContext.context, MediaScanner.class));
        PendingIntent turnOffIntent = PendingIntent.getBroadcast(AppContext.context, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);

        notification.addAction(R.drawable.ic_notif_off, MediaUtils.getStringSafe(R.string.turn_off), turnOffIntent);

        PackageManager packageManager = AppContext.context.getPackageManager();
        Intent appLauncher = packageManager.getLaunchIntentForPackage("com.jukebox.music.player");
        // If the package has no launcher activity, the method returns before notify, so no
        // notification appears.
        if (appLauncher == null) {
            return;
        }

        // Intent that opens the app's launcher activity
        Intent intent = new Intent("newmusic");
        intent.setComponent(appLauncher.getComponent());
        // Marks the launch as coming from this notification
        intent.putExtra("newmusic", "newmusic");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.context, 1, intent, PendingIntent.FLAG_IMMUTABLE);

        // Attach launcher intent to notification
        notification.setContentIntent(pendingIntent);

        // Display notification
        nm.notify(R.id.bottom_ad_view, notification.build());

        AnalyticsReporter.reportEvent("NewMusicNotification");
    }

    static {
        // The check stopwatch starts once, when this class is first used.
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.restart();
        checkStopwatch = stopwatch;
    }

    // Time of the newest music track added after the stored time, or the stored time itself
    public static long getLastAddedTime() {
        // Any IllegalStateException from the query or cursor is logged, and the method then falls
        // back to the first-run time.
        try {
            // MediaStore date_added is in seconds, so the stored millisecond time is divided down;
            // for example 90_500 ms becomes 90 s, and a track added at second 90 is not counted.
            long sinceSeconds = AppPrefs.getFirstRunTime() / 1000L;
            String[] projection = new String[]{"date_added", "title"};
            String selection = "date_added > " + sinceSeconds + " AND is_music=1";
            // Sorted newest first with a limit of 1, so the first row holds the latest matching
            // date_added, which is multiplied back to milliseconds on return.
            final Cursor cursor = AnalyticsReporter.queryWithLimit(AppContext.context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, null, "date_added DESC", 1);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        return cursor.getLong(0) * 1000L;
                    else {
                        int verbosity = LogTags.verbosity;
                    }
                } finally {
                    cursor.close();
                }
            } else {
                int verbosity = LogTags.verbosity;
            }

        } catch (IllegalStateException ie) {
            AppLog.logError(ie);
        }
        // Reached when no track is newer, the cursor is null or the query failed; callers then see
        // no gap against the first-run time.
        return AppPrefs.getFirstRunTime();
    }

    public static int countTracksAddedSince(long timestamp) {
        try {
            long sinceSeconds = timestamp / 1000L;
            String selection = "date_added > " + sinceSeconds + " AND is_music=1";
            Cursor cursor = AnalyticsReporter.queryMusic(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"date_added"},
                    selection, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        return cursor.getCount();
                } finally {
                    cursor.close();
                }
            }

        } catch (IllegalStateException ignored) {
            // A failed query counts as no new tracks
        }
        return 0;
    }

    // check for new songs at most once every six hours
    public static void checkNewMusic() {
        try {
            if (AppPrefs.isNewMusicNotifEnabled()) {
                long period = TimeUnit.HOURS.toMillis(6);
                // The last check time defaults to the install time, so the first check can run
                // once six hours have passed since install.
                long lastUpdate = AppPrefs.getLong("aam", AppContext.getInstallTime());
                // For example, with lastUpdate at 0 the check runs only once the current time
                // exceeds 21_600_000 ms.
                if (lastUpdate + period < System.currentTimeMillis()) {
                    long check = AppPrefs.getFirstRunTime();
                    long lastAdded = getLastAddedTime();
                    // Tracks are counted only when MediaStore has one newer than the first-run
                    // time.
                    if (check < lastAdded) {
                        int count = countTracksAddedSince(check);
                        // A single new track is not enough; at least two are needed before the
                        // notification is shown.
                        if (count > 1) {
                            showNewMusicNotification(count);
                        }
                    }
                    // Stored under "aal" whether or not a notification was shown, including the
                    // fallback value when nothing newer exists.
                    AppPrefs.putLong("aal", lastAdded);
                }
            } else {
                cancelNotification(false);
            }
        } catch (Throwable th) {
            // Every error, including runtime errors from the notification code, is logged and
            // swallowed, so the caller never sees it.
            AppLog.logError(th);
        }
    }

    // cancel notification
    public static void cancelNotification(boolean disable) {
        // Passing true also turns the new-music preference off, so later checks go to the cancel
        // branch.
        if (disable) {
            AppPrefs.setNewMusicNotifEnabled(false);
        }
        if (AppContext.context != null) {
            NotificationManager notificationManager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(R.id.bottom_ad_view);
            }
        }
    }

}
