/*
 * Carries a playlist item move to a background runner. execute hands the playlist's mediaId, the
 * playlist id, the item id and both indices to MediaQuery.moveItem.
 */
package app.playlist.ops;

import app.runtime.JobRunner;

/**
 * Background task that moves a playlist item in the media store.
 */
public final class PlaylistMoveTaskCopy implements JobRunner.BackgroundTask {
    public final Playlist playlist;
    public final long playlistId;
    public final int sourceIndex;
    public final long itemId;
    public final int targetIndex;

    public PlaylistMoveTaskCopy(Playlist playlist, long playlistId, int sourceIndex, long itemId, int targetIndex) {
        this.playlist = playlist;
        this.playlistId = playlistId;
        this.sourceIndex = sourceIndex;
        this.itemId = itemId;
        this.targetIndex = targetIndex;
    }

    @Override
    public final void execute() {
        // playlist.mediaId is read at run time, so a null playlist throws here rather than at
        // construction.
        MediaQuery.moveItem(playlist.mediaId, playlistId, sourceIndex, itemId, targetIndex);
    }
}
