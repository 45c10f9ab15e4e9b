/*
 * Shared singleton background job that asks the playlist database to refresh, with the first flag
 * true and the second false.
 */
package app.ui.actions;

import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;

public final class RefreshPlaylistsOnStartTask implements JobRunner.BackgroundTask {
    public static final RefreshPlaylistsOnStartTask INSTANCE = new RefreshPlaylistsOnStartTask();

    @Override
    public final void execute() {
        PlaylistDatabase.refreshPlaylists(true, false);
    }
}
