/*
 * Shares the audio files behind a PlaylistManager file entry. It resolves the file to tracks,
 * reads each track's stored data path from MediaStore by id, and passes the cleaned paths plus a
 * title built from the tracks to BroadcastUtils.shareFiles. Any Throwable on the way is sent to
 * ErrorReporter, and nothing is shared in that case.
 */
package app.calnoro;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.collection.LruCache;

import com.aldelia.jukebox.MusicApp;

import app.common.util.BroadcastUtils;
import app.common.util.ErrorReporter;
import app.common.util.TaskRunner;
import app.music.player.ColorCache;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

import java.io.File;
import java.util.ArrayList;

public final class ShareFilesTask implements TaskRunner.Task {
    public final PlaylistManager playlistManager;
    public final File file;
    public final Activity activity;

    public ShareFilesTask(PlaylistManager playlistManager, File file, Activity activity) {
        this.playlistManager = playlistManager;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlaylistManager playlistManager = this.playlistManager;
        File file = this.file;
        Activity activity = this.activity;
        try {
            LruCache<String, String> cache = ColorCache.cache;
            ArrayList<Track> tracks = playlistManager.tracksFor(file);
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < tracks.size(); i++) {
                String[] projection = {"_id", "_data", "album_id"};
                long id = tracks.get(i).id;
                // One query per track, matching its id alone; column 1 of the projection is _data.
                Cursor cursor = MusicApp.instance.getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_id IN (" + id + ")", null, null);
                // A null cursor or an empty result skips that track, so paths can end up shorter
                // than tracks.
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            paths.add(cursor.getString(1).replaceFirst("file://", "").replaceAll("%20", " "));
                        }
                    } finally {
                        // Closing in finally releases the cursor even when the read throws.
                        cursor.close();
                    }
                }
            }
            playlistManager.requireContext();
            file.getName();
            LruCache<String, String> cache2 = ColorCache.cache;
            BroadcastUtils.shareFiles(activity, PlaylistActions.titleOf(tracks), paths, null);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
