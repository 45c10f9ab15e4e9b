/*
 * Background task that shares every song of a genre. It loads the songs, builds their content uris
 * and looks up each song's file path in MediaStore. It then passes the uris and paths, with the
 * context activity, to ReceiverUtils.shareSongs.
 */
package app.ui.actions;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.activities.ActivityGenres;

import app.library.album.Genre;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

public final class ShareSongsTask implements JobRunner.BackgroundTask {
    public final ActivityGenres activity;
    public final Genre group;
    public final Activity context;

    @Override
    public final void execute() {
        Genre group = this.group;
        Activity context = this.context;
        try {
            ArrayList<Song> songs = MediaHelpers.getGenreSongs(group.id);
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<Uri> uris = MediaUtils.songUris(songs);
            int index = 0;
            while (index < songs.size()) {
                String[] projection = {"_id", "_data", "album_id"};
                long id = songs.get(index).id;
                // One MediaStore query runs per song, filtered by that song's _id alone, so n
                // songs cost n queries.
                Cursor cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_id IN (" + id + ')', null, null);
                if (cursor != null) {
                    try {
                        // A song with no matching row adds no path, so paths can be shorter than
                        // uris and their indexes need not line up.
                        if (cursor.moveToFirst()) {
                            paths.add(cursor.getString(1).replaceFirst("file://", "").replaceAll("%20", " "));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                index++;
            }
            ReceiverUtils.shareSongs(context, uris, paths, null);
        } catch (Throwable throwable) {
            AppLog.logError(throwable);
        }
    }

    public ShareSongsTask(ActivityGenres activity, Genre group, Activity context) {
        this.activity = activity;
        this.group = group;
        this.context = context;
    }
}
