/*
 * Counts the music tracks in MediaStore, caches that count, and turns it into analytics events
 * that are handed to JobRunner as background tasks. The count is kept in songCount, where -1 means
 * unknown. On the main thread, countSongs schedules itself to run asynchronously and returns the
 * cached value straight away. Queries go from queryMusic to queryWithLimit, which in turn calls
 * the ContentResolver. reportLibraryStats reads the count without forcing a new query. It then
 * sends one UpdatePrefs size bucket and one value event for each threshold the count passes. All
 * of this state is held in static fields.
 */
package app.analytics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.runtime.AppContext;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AnalyticsReporter {
    /**
     * Any positive query result replaces the -1 marker. If a query fails or returns zero rows, the
     * count stays at -1, so the next call queries again.
     */
    public static int songCount = -1;
    /**
     * Started when the class loads. checkPlayServices compares its elapsed time against one minute
     * and restarts it.
     */
    public static Stopwatch stopwatch;
    public static boolean hasGooglePlay;
    public static AnalyticsReporter.Callback callback;

    public static BlockingQueue<?> pendingQueue;
    public static final Object lock;
    public static boolean initialized = false;

    static {
        Stopwatch watch = new Stopwatch();
        watch.start();
        stopwatch = watch;
        lock = new Object();
        pendingQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Passing true for override clears the cache, which forces a new query on this call.
     */
    public static int countSongs( boolean override) {
        if (override) {
            songCount = -1;
        }

        if (songCount != -1) {
            return songCount;
        } else {
            // Off the main thread the query runs here on the calling thread; otherwise
            // the same call is queued on JobRunner and the current value, possibly -1, is returned
            // at once.
            if (!ReceiverUtils.isMainThread()) {
                try {
                    final String[] COLUMNS = {MediaStore.Audio.Media._ID};
                    String WHERE_ACTIVE_SONGS = MediaStore.Audio.Media.IS_MUSIC + "=1";
                    Uri mediaStoreTrackUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                    Cursor cursor = queryMusic(mediaStoreTrackUri, COLUMNS, WHERE_ACTIVE_SONGS, null
                            , null);
                    try {
                        // A count of zero is not stored, so an empty library is never cached. Any
                        // Throwable from the query is swallowed, and the call returns whatever
                        // songCount holds.
                        if ((cursor != null) && (cursor.getCount() != 0)) {
                            songCount = cursor.getCount();
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                } catch (Throwable e) {
                }
                return songCount;
            } else {
                // The queued job repeats the call with the same override and runs off the main
                // thread, so it performs the query. This caller still gets the current value,
                // which is -1 on the first call.
                JobRunner.runAsync(() -> countSongs(override));
                return songCount;
            }
        }
    }

    /**
     * Returns false by default. Only when a callback is set and more than a minute has elapsed
     * does it set false again and restart the stopwatch.
     */
    public static boolean checkPlayServices() {
        if (callback != null) {
            if (stopwatch.elapsedMillis() > TimeUnit.MINUTES.toMillis(1)) {
                // Google Play services are not part of this build.
                hasGooglePlay = false;
                stopwatch.reset();
            }
        }
        return hasGooglePlay;
    }

    /**
     * Same as {@link ContentResolver#query(Uri, String[], String, String[], String)} and adds a
     * limit clause.
     */
    public static Cursor queryWithLimit(Context c, Uri uri, String[] projection, String selection,
                                        String[] selectionArgs, String sortOrder, int limit) {
        try {
            final ContentResolver resolver = c.getContentResolver();
            if (resolver == null) {
                return null;
            }
            // A limit of zero or less adds no parameter. For example, a limit of 20 appends
            // limit=20 to the URI. Any Throwable makes the method return null.
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Used to query any media in the ContentResolver.
     */
    public static Cursor queryMusic(Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder) {
        Cursor ret = null;
        final AppContext app = AppContext.app;
        // Returns null when there is no app context, and also when storage permission is missing.
        if (app == null) {
            return null;
        }

        if (DeviceUtils.hasStoragePermission()) {
            // The caller's selectionArgs and sortOrder are not forwarded. The query uses null for
            // both and applies no limit.
            ret = queryWithLimit(app, uri, projection, selection, null, null, 0);
        }
        return ret;
    }

    public static void reportLibraryStats() {
        // May be -1 if the count is still unknown, for example on the main thread before the async
        // query finishes. That value lands in the 0 bucket.
        final long songs = countSongs( false);
        final boolean tenSongs = songs > 10;
        final boolean fiftySongs = songs > 50;
        final boolean hundredSongs = songs > 100;
        final boolean oneThousandSongs = songs > 1000;

        final String val;
        // Ranges are checked from highest to lowest. For example, 150 songs gives 101-1000, 10
        // gives 1-10, and 11 gives 11-100.
        if (oneThousandSongs) {
            val = "1000+";
        } else if (hundredSongs) {
            val = "101-1000";
        } else if (tenSongs) {
            val = "11-100";
        } else if (songs > 0) {
            val = "1-10";
        } else {
            val = "0";
        }

        updatePrefs("librarySize", val);

        int base = 2;
        int power = 100;
        // The value is log2 of the song count divided by 100, so 1024 songs give 10 / 100 = 0.1.
        // Events are sent only above 10 songs, so the value is then at least about 0.035.
        double logval = Math.log(songs) / Math.log(base);
        double value = logval / power;

        // Thresholds add up: 150 songs send MoreThan10Songs, MoreThan50Songs and MoreThan100Songs,
        // each carrying the same value.
        if (tenSongs) {
            AnalyticsReporter.reportEventWithValue("MoreThan10Songs", value, "USD");
        }

        if (fiftySongs) {
            AnalyticsReporter.reportEventWithValue("MoreThan50Songs", value, "USD");
        }

        if (hundredSongs) {
            AnalyticsReporter.reportEventWithValue("MoreThan100Songs", value, "USD");
        }

        if (oneThousandSongs) {
            AnalyticsReporter.reportEventWithValue("MoreThan1000Songs", value, "USD");
        }
    }

    /**
     * Each report method wraps its data in a task and hands it to JobRunner.runInBackground,
     * returning immediately.
     */
    public static void reportEvent(String eventName) {
        JobRunner.runInBackground(new NameEvent(eventName));
    }

    public static void reportEventWithValue(String eventName, double value, String currency) {
        JobRunner.runInBackground(new ValueEvent(eventName, value, currency));
    }

    public static void reportEventWithParams(String eventName,
                                             Map<String, String> params) {
        JobRunner.runInBackground(new ParamsEvent(eventName, params));
    }

    /**
     * Wraps one key and value in a new map and sends it as an UpdatePrefs params event.
     */
    public static void updatePrefs(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        AnalyticsReporter.reportEventWithParams("UpdatePrefs", map);
    }

    public interface Callback {
    }
}
