/*
 * Moves one item of a playlist from sourceIndex to targetIndex. When the background runner
 * executes the task, it passes the playlist's mediaId, the playlist id and the item id to
 * MediaQuery.moveItem.
 */
package app.playlist.ops;

import app.runtime.JobRunner;

/**
 * Background task that moves a playlist item in the media store.
 */
public final class PlaylistMoveTask implements JobRunner.BackgroundTask {
    public final Playlist playlist;
    public final long playlistId;
    public final int sourceIndex;
    public final long itemId;
    public final int targetIndex;

    public PlaylistMoveTask(Playlist playlist, long playlistId, int sourceIndex, long itemId, int targetIndex) {
        this.playlist = playlist;
        this.playlistId = playlistId;
        this.sourceIndex = sourceIndex;
        this.itemId = itemId;
        this.targetIndex = targetIndex;
    }

    @Override
    public final void execute() {
        // playlist is read only here, so it must be non-null by the time the task runs.
        MediaQuery.moveItem(playlist.mediaId, playlistId, sourceIndex, itemId, targetIndex);
    }
}
