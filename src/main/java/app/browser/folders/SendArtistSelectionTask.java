/*
 * Runs for the artist detail's selection mode and reaches the fragment through its ActionCallback.
 * The selection is copied, each song is queried on its own, and the results feed one shareFiles
 * call. The whole body sits in one try. Any failure is logged and leaves the action mode open, for
 * example a detached fragment whose getActivity returns null.
 */
package app.browser.folders;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ActionMode;

import androidx.collection.LruCache;

import app.jukebox.util.ArtPlaceholders;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

/**
 * Background job that looks up the file path of each selected song, hands the ids and paths to
 * ReceiverUtils.shareFiles, then finishes the action mode.
 */
public final class SendArtistSelectionTask implements JobRunner.BackgroundTask {

    public final ArtistDetailFragment.ActionCallback callback;
    public final ActionMode actionMode;

    public SendArtistSelectionTask(ArtistDetailFragment.ActionCallback callback, ActionMode actionMode) {

        this.callback = callback;
        this.actionMode = actionMode;
    }

    public final void execute() {
        ArtistDetailFragment.ActionCallback callback = this.callback;
        ActionMode actionMode = this.actionMode;

        try {
            LruCache cache = ArtPlaceholders.artCache;
            int i = 0;

            final ArrayList<String> paths = new ArrayList<String>();
            final ArrayList<Song> list;
            // Copied under the list's lock so the loop works on a snapshot while the UI may still
            // change the selection.
            synchronized (callback.owner.selectedSongs) {
                list = new ArrayList<Song>(callback.owner.selectedSongs);
            }

            for (; i < list.size(); i++) {
                long id = list.get(i).id;

                // The path is read by position, and index 1 in this projection is DATA.
                String[] selectionColumns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
                // The id is concatenated into the SQL as IN (id). It is a long, so the text is
                // always a plain number.
                Cursor cursor = callback.owner.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selectionColumns,
                        MediaStore.Audio.Media._ID + " IN (" + id + ")", null, null);

                // A null cursor stops the loop. Paths gathered so far are kept, and every id in
                // the snapshot is still passed on.
                if (cursor == null) {
                    break;
                }

                try {
                    // A song without a row adds no path, so paths can be shorter than the id list.
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(1).replaceFirst("file://", "").replaceAll("%20", " ");
                        paths.add(path);
                    }
                } finally {
                    // Closed in finally, so each per-song cursor is released even when reading its
                    // row throws.
                    cursor.close();
                }
            }

            callback.owner.requireContext();

            LruCache cache2 = ArtPlaceholders.artCache;
            // The ids come from the whole snapshot, so three selected songs with one unresolved
            // row pass three ids but two paths.
            ReceiverUtils.shareFiles(callback.owner.getActivity(), MediaUtils.toIdList(list), paths, null);

            // Reached only when sharing returns normally. It ends the user's selection mode.
            actionMode.finish();
        } catch (Throwable e) {
            AppLog.logError(e);
        }
    }
}
