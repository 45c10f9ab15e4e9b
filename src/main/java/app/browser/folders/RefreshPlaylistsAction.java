/*
 * Holds no fields, so the single shared INSTANCE can be handed to the job runner as many times as
 * needed.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;

/**
 * A stateless task that reloads the playlist database. Reuse INSTANCE.
 */
public final class RefreshPlaylistsAction implements JobRunner.BackgroundTask {
    public static final RefreshPlaylistsAction INSTANCE = new RefreshPlaylistsAction();

    @Override
    public final void execute() {
        int i = PlaylistsFragment.requestCode;
        PlaylistDatabase.refreshPlaylists(true, true);
    }
}
