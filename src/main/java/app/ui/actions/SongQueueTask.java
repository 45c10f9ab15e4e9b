package app.ui.actions;

import app.jukebox.util.PlaybackController;
import app.library.album.AlbumListData;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Background task that appends the row's songs to the queue, passing -1 where AlbumPlayNextTask
 * passes 0.
 */
public final class SongQueueTask implements JobRunner.BackgroundTask {
    public final AlbumListData album;

    @Override
    public final void execute() {
        AlbumListData album = this.album;
        PlaybackController.enqueue(MediaHelpers.getGenreSongs(album.id), -1L, MediaUtils.MediaSourceType.NA);
    }

    public SongQueueTask(AlbumListData album) {
        this.album = album;
    }
}
