/*
 * Shares the files of the tracks selected in a SongsFragment action mode, then closes the mode.
 * Each selected track's _data path is read from MediaStore by id and cleaned. The paths then go to
 * BroadcastUtils.shareFiles with a title made from the selection. Any Throwable goes to
 * ErrorReporter, and the action mode then stays open.
 */
package app.calnoro;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ActionMode;

import androidx.collection.LruCache;

import app.common.util.BroadcastUtils;
import app.common.util.ErrorReporter;
import app.common.util.TaskRunner;
import app.music.player.ColorCache;
import app.music.player.utils.PlaylistActions;

import java.util.ArrayList;

public final class ShareSelectedTask implements TaskRunner.Task {
    public final SongsFragment.ActionModeCallback callback;
    public final ActionMode actionMode;

    public ShareSelectedTask(SongsFragment.ActionModeCallback callback, ActionMode actionMode) {
        this.callback = callback;
        this.actionMode = actionMode;
    }

    @Override
    public final void run() {
        SongsFragment.ActionModeCallback callback = this.callback;
        ActionMode actionMode = this.actionMode;
        try {
            LruCache<String, String> cache = ColorCache.cache;
            int size = callback.fragment.selectedSongs.size();
            String dataColumn = MediaStore.Audio.Media.DATA;
            if (size == 1) {
                String title = callback.fragment.selectedSongs.get(0).title;
            }
            ArrayList<String> paths = new ArrayList<>();
            // Reads the selection through the callback's fragment on every pass, so it sees the
            // fragment's live list.
            for (int i = 0; i < callback.fragment.selectedSongs.size(); i++) {
                long songId = callback.fragment.selectedSongs.get(i).id;
                Cursor cursor = callback.fragment.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", dataColumn, "album_id"}, "_id IN (" + songId + ")", null, null);
                // A null cursor ends the loop, so later tracks are left out, but the share still
                // goes ahead with the paths found so far.
                if (cursor == null) {
                    break;
                }
                try {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(1);
                        path = path.replaceFirst("file://", "").replaceAll("%20", " ");
                        paths.add(path);
                    }
                } finally {
                    cursor.close();
                }
            }
            callback.fragment.requireContext();
            LruCache<String, String> cache2 = ColorCache.cache;
            BroadcastUtils.shareFiles(callback.fragment.getActivity(), PlaylistActions.titleOf(callback.fragment.selectedSongs), paths, null);
            // The mode is finished only after the share call returns without throwing.
            actionMode.finish();
        } catch (Throwable error) {
            ErrorReporter.report(error);
        }
    }
}
