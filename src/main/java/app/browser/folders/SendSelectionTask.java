/*
 * Background task for the album detail's selection mode. It works on a copy of the selection and
 * wraps the whole body in one try, so a failure at any step skips sharing and finishing.
 */
package app.browser.folders;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ActionMode;

import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

/**
 * Sends the songs selected on the album detail: resolves each song's file path from the media
 * store, hands the ids and paths to ReceiverUtils.shareFiles, then finishes the action mode.
 */
public final class SendSelectionTask implements JobRunner.BackgroundTask {
    public final AlbumFragment.ActionCallback callback;
    public final ActionMode actionMode;

    public SendSelectionTask(AlbumFragment.ActionCallback callback, ActionMode actionMode) {
        this.callback = callback;
        this.actionMode = actionMode;
    }

    @Override
    public final void execute() {
        AlbumFragment owner = callback.owner;
        try {
            ArrayList<Song> list;
            // Copied under the list's lock, so selection changes in the UI during this run do not
            // affect it.
            synchronized (owner.selectedSongs) {
                list = new ArrayList<>(owner.selectedSongs);
            }
            ArrayList<String> paths = new ArrayList<>();
            for (Song song : list) {
                Cursor cursor = owner.requireActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "_data"}, "_id=?", new String[]{String.valueOf(song.id)}, null);
                if (cursor == null) {
                    // A null cursor ends the loop early. The remaining songs get no path, yet
                    // every id still reaches shareFiles.
                    break;
                }
                try {
                    if (cursor.moveToFirst()) {
                        paths.add(cursor.getString(1).replaceFirst("file://", "").replaceAll("%20", " "));
                    }
                } finally {
                    cursor.close();
                }
            }
            ReceiverUtils.shareFiles(owner.getActivity(), MediaUtils.toIdList(list), paths, null);
            actionMode.finish();
        } catch (Throwable th) {
            // Any failure is logged and the action mode is left open, including requireActivity
            // throwing IllegalStateException once the fragment is detached.
            AppLog.logError(th);
        }
    }
}
