/*
 * Renames a playlist in the media store. execute looks up the local Playlist by its id and passes
 * its mediaId and the new name to MediaQuery.renamePlaylist.
 */
package app.playlist.ops;

import app.runtime.JobRunner;

/**
 * Background task that renames a stored playlist in the media store.
 */
public final class PlaylistRenameTask implements JobRunner.BackgroundTask {
    public final long playlistId;
    public final String name;

    public PlaylistRenameTask(long playlistId, String name) {
        this.playlistId = playlistId;
        this.name = name;
    }

    @Override
    public final void execute() {
        long resolvedPlaylistId = playlistId;
        String resolvedName = name;
        Playlist playlist = PlaylistDatabase.getPlaylist(resolvedPlaylistId);
        // An id with no local playlist makes the task do nothing.
        if (playlist != null) {
            MediaQuery.renamePlaylist(playlist.mediaId, resolvedName);
        }
    }
}
