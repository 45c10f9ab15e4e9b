/*
 * Background task that records one drag-reorder inside a playlist by passing the playlist id, both
 * songs' ids and the from and to indexes to PlaylistDatabase.moveSong.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import app.library.song.SongPlaylistAdapter;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import item.Item;

public final class PlaylistMoveTask implements JobRunner.BackgroundTask {
    public final PlaylistDetailActivity activity;
    public final Item first;
    public final Item second;
    public final int fromIndex;
    public final int toIndex;

    @Override
    public final void execute() {
        PlaylistDetailActivity activity = this.activity;
        Item first = this.first;
        Item second = this.second;
        int fromIndex = this.fromIndex;
        int toIndex = this.toIndex;
        try {
            // Only two song rows can be moved; if either item is another kind of row, the task
            // does nothing and logs nothing.
            if ((first instanceof SongPlaylistAdapter) && (second instanceof SongPlaylistAdapter)) {
                SongPlaylistAdapter firstSong = (SongPlaylistAdapter) first;
                long firstSongId = firstSong.song.id;
                SongPlaylistAdapter secondSong = (SongPlaylistAdapter) second;
                PlaylistDatabase.moveSong(activity.playlistId, firstSongId, fromIndex, secondSong.song.id, toIndex);
            }
        } catch (Throwable throwable) {
            AppLog.logError(throwable);
        }
    }

    public PlaylistMoveTask(PlaylistDetailActivity activity, Item first, Item second, int fromIndex, int toIndex) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }
}
