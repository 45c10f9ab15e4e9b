package app.media.actions;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.collection.LruCache;

import com.aldelia.jukebox.MusicApp;

import app.analytics.AnalyticsReporter;
import app.jukebox.util.ArtPlaceholders;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.stats.ActionCounter;

public final class ShareTrackTask implements JobRunner.BackgroundTask {
    public final long trackId;
    public final Activity activity;

    public ShareTrackTask(long trackId, Activity activity) {
        this.trackId = trackId;
        this.activity = activity;
    }

        @Override
        public final void execute() {
                long id = trackId;
                Activity activity = this.activity;
                // The selection is _id IN (id), for example _id IN (42), so at most the one
                // matching row returns, and only the first row is used.
                Cursor query = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "original_document_id", "album_id", "title"}, "_id IN (" + id + ")", null, null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setType("audio/*");
                            long songId = query.getLong(0);
                            intent.putExtra("android.intent.extra.STREAM", Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + songId));
                            MusicApp musicApp = MusicApp.instance;
                            query.getString(3);
                            LruCache<String, String> artCache = ArtPlaceholders.artCache;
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
