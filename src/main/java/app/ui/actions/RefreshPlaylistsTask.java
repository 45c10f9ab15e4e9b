/*
 * Stateless singleton job. Each run makes the same refreshPlaylists(true, false) call as the
 * start-up refresh task.
 */
package app.ui.actions;

import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;

public final class RefreshPlaylistsTask implements JobRunner.BackgroundTask {

    public static final RefreshPlaylistsTask INSTANCE = new RefreshPlaylistsTask();

    @Override
    public final void execute() {
        PlaylistDatabase.refreshPlaylists(true, false);
    }
}
