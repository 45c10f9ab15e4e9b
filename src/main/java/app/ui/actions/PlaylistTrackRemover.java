/*
 * Background task that updates the open playlist through PlaylistDatabase.modifyPlaylist with the
 * flag true, the row's song id and its index, then refreshes the activity's list.
 */
package app.ui.actions;

import app.library.song.SongListAdapter;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import java.util.Objects;

public final class PlaylistTrackRemover implements JobRunner.BackgroundTask {

    public final PlaylistDetailActivity activity;
    public final SongListAdapter item;
    public final int index;

    public PlaylistTrackRemover(PlaylistDetailActivity activity, SongListAdapter item, int index) {
        this.activity = activity;
        this.item = item;
        this.index = index;
    }

    @Override
    public void execute() {
        Objects.requireNonNull(activity);
        long songId = item.song.id;
        PlaylistDatabase.modifyPlaylist(true, activity.playlistId, songId, index);
        // Refresh runs after the database call so the list shows the change.
        activity.refreshList();
    }

}
