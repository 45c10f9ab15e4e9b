/*
 * Shares the songs selected in the SongsFragment that owns the callback. It looks up each selected
 * song's file path in MediaStore and passes the paths, together with all the selected song ids, to
 * BroadcastUtils.shareSongs. It then finishes the action mode. Any Throwable goes to ErrorReporter
 * and is not rethrown.
 */
package app.calnoro;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ActionMode;

import androidx.collection.LruCache;

import app.common.util.BroadcastUtils;
import app.common.util.ErrorReporter;
import app.common.util.TaskRunner;
import app.player.main.AppCache;
import app.player.main.util.PlaylistActions;

import java.util.ArrayList;

public final class MediaShareAction implements TaskRunner.Task {

    public final SongsFragment.ActionCallback callback;
    public final ActionMode mode;

    public MediaShareAction(final SongsFragment.ActionCallback callback, final ActionMode mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void execute() {
        final SongsFragment fragment = this.callback.this$0;
        try {
            final LruCache<String, String> cache = AppCache.stringCache;
            final ArrayList<String> paths = new ArrayList<>();
            // One query runs per selected song, each filtered by that song's id, so n selections
            // means n queries.
            for (int i = 0; i < fragment.selectedSongs.size(); i++) {
                final String[] projection = {"_id", "_data", "album_id"};
                final long songId = fragment.selectedSongs.get(i).id;
                final Cursor cursor = fragment.getActivity().getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_id IN (" + songId + ")", null, null);
                // A null cursor ends the loop early. Paths gathered up to that point are still
                // shared.
                if (cursor == null) {
                    break;
                }
                try {
                    if (cursor.moveToFirst()) {
                        // strip the file scheme and decode encoded spaces
                        paths.add(cursor.getString(1).replaceFirst("file://", "").replaceAll("%20", " "));
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading the path
                    // throws.
                    cursor.close();
                }
            }
            fragment.requireContext();
            final LruCache<String, String> cacheAfterQuery = AppCache.stringCache;
            BroadcastUtils.shareSongs(fragment.getActivity(), PlaylistActions.getSongIds(fragment.selectedSongs), paths, null);
            // The action mode is finished only after sharing succeeds. If anything above throws,
            // the mode stays open and the error is reported.
            this.mode.finish();
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }
}
