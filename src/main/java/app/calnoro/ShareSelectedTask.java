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

/**
 * Task that shares the media files behind the songs selected in the action mode, then finishes
 * that mode.
 */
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
            String str = MediaStore.Audio.Media.DATA;
            if (size == 1) {
                String str2 = callback.fragment.selectedSongs.get(0).title;
            }
            ArrayList<String> arrayList2 = new ArrayList<>();
            for (int i = 0; i < callback.fragment.selectedSongs.size(); i++) {
                long j = callback.fragment.selectedSongs.get(i).id;
                // Runs one MediaStore query per selected song, matched on _id. Column 1 of the
                // projection is the DATA path read below.
                Cursor query = callback.fragment.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", str, "album_id"}, "_id IN (" + j + ")", null, null);
                // A null cursor stops the loop. Songs after it are left out, but the share still
                // runs with the paths gathered so far.
                if (query == null) {
                    break;
                }
                try {
                    // A song with no matching row is skipped and adds no path.
                    if (query.moveToFirst()) {
                        String string = query.getString(1);
                        string = string.replaceFirst("file://", "").replaceAll("%20", " ");
                        arrayList2.add(string);
                    }
                } finally {
                    query.close();
                }
            }
            callback.fragment.requireContext();
            LruCache<String, String> cache2 = ColorCache.cache;
            BroadcastUtils.shareFiles(callback.fragment.getActivity(), PlaylistActions.titleOf(callback.fragment.selectedSongs), arrayList2, null);
            actionMode.finish();
        } catch (Throwable th) {
            ErrorReporter.report(th);
        }
    }
}
