/*
 * Background job that looks up one track's file path in the MediaStore audio table and opens the
 * system share chooser with that file attached. On success it reports a share event to analytics
 * and bumps the action counter. A missing row does nothing, any exception is logged, and the
 * cursor is closed once it has been obtained.
 */
package app.media.actions;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.collection.LruCache;

import com.aldelia.jukebox.MusicApp;
import androidx.core.content.FileProvider;

import app.analytics.AnalyticsReporter;
import app.jukebox.util.ArtPlaceholders;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.stats.ActionCounter;

import java.io.File;

/**
 * Shares one track's file, wrapped by FileProvider.getUriForFile under the
 * com.jukebox.music.player.provider authority.
 */
public final class ShareFileTask implements JobRunner.BackgroundTask {
    public final long trackId;
    public final Activity activity;

    public ShareFileTask(long trackId, Activity activity) {
        this.trackId = trackId;
        this.activity = activity;
    }

        @Override
        public final void execute() {
                long id = trackId;
                Activity activity = this.activity;
                // The selection matches _id against the single id, for example _id IN (42).
                // Columns are read by position, so _data is index 1.
                Cursor query = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "album_id", "title"}, "_id IN (" + id + ")", null, null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setType("audio/*");
                            // The raw path becomes a content Uri through the app's provider
                            // authority. A path outside the provider's configured roots makes
                            // getUriForFile throw IllegalArgumentException, which the catch logs.
                            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(MusicApp.instance, "com.jukebox.music.player.provider", new File(query.getString(1))));
                            MusicApp musicApp = MusicApp.instance;
                            query.getString(3);
                            LruCache<String, String> artCache = ArtPlaceholders.artCache;
                            // The chooser is launched on the given activity from this background
                            // job, with an empty title.
                            activity.startActivity(Intent.createChooser(intent, ""));
                            AnalyticsReporter.reportEvent("share");
                            ActionCounter.increment();
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    } finally {
                        query.close();
                    }
                }
        }
    }
