/*
 * Background task for the song list's selection mode, reached through its ActionCallback's
 * fragment field. It copies the selection, then runs one content resolver query per song, so n
 * selected songs cost n queries. A single shareFiles call follows, with every id and the paths
 * found.
 */
package app.browser.folders;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ActionMode;

import androidx.collection.LruCache;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.jukebox.util.ArtPlaceholders;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

/**
 * Shares the selected songs. It resolves each song's file path from MediaStore, then passes the
 * ids and paths to shareFiles and closes the action mode.
 */
public final class SendSongSelectionTask implements JobRunner.BackgroundTask {
    public final SongListFragment.ActionCallback actionCallback;
    public final ActionMode actionMode;

    public SendSongSelectionTask(SongListFragment.ActionCallback actionCallback, ActionMode actionMode) {
        this.actionCallback = actionCallback;
        this.actionMode = actionMode;
    }

    @Override
    public final void execute() {
        SongListFragment.ActionCallback actionCallback = this.actionCallback;
        ActionMode actionMode = this.actionMode;
        try {
            LruCache<String, String> cache = ArtPlaceholders.artCache;
            ArrayList<Song> list;
            // Copied under the list's lock, so the ids and paths come from one selection.
            synchronized (actionCallback.fragment.selectedSongs) {
                list = new ArrayList<>(actionCallback.fragment.selectedSongs);
            }
            int size = list.size();
            int i = 0;
            if (size == 1) {
                String title = list.get(0).title;
            }
            ArrayList<String> paths = new ArrayList<>();
            // Resolve the file path of every selected song
            for (; i < list.size(); i++) {
                // Only index 1, _data, is read from this projection.
                String[] projection = {"_id", "_data", "album_id"};
                long id = list.get(i).id;
                // The id is concatenated into an IN clause. It is a long, so the text is always a
                // plain number.
                Cursor cursor = actionCallback.fragment.getActivity().getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_id IN (" + id + ")", null, null);
                // A null cursor ends the loop. Songs after it get no path, but all their ids are
                // still shared.
                if (cursor == null) {
                    break;
                }
                try {
                    // A song with no matching row is skipped. For example, four selected songs
                    // with one missing row give four ids and three paths.
                    if (cursor.moveToFirst()) {
                        paths.add(cursor.getString(1).replaceFirst("file://", "").replaceAll("%20", " "));
                    }
                } finally {
                    // Closed in finally, so every per-song cursor is released even when reading
                    // its row throws.
                    cursor.close();
                }
            }
            actionCallback.fragment.requireContext();
            LruCache<String, String> sameCache = ArtPlaceholders.artCache;
            // All ids of the snapshot are passed, paired with whatever paths the loop resolved.
            ReceiverUtils.shareFiles(actionCallback.fragment.getActivity(), MediaUtils.toIdList(list), paths, null);
            // Runs only after shareFiles returns, so a failure while sharing leaves the selection
            // mode open.
            actionMode.finish();
            return;
        } catch (Throwable th) {
            // Any failure, including a detached fragment, is logged, and the action mode is not
            // finished.
            AppLog.logError(th);
        }
    }
}
