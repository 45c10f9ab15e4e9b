package app.ui.actions;

import app.jukebox.util.PlaybackController;
import app.library.album.Genre;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Background task that appends the row's songs to the queue, passing -1 where AlbumPlayNextTask
 * passes 0.
 */
public final class SongQueueTask implements JobRunner.BackgroundTask {
    public final Genre album;

    @Override
    public final void execute() {
        Genre album = this.album;
        PlaybackController.enqueue(MediaHelpers.getGenreSongs(album.id), -1L, MediaUtils.MediaSourceType.NA);
    }

    public SongQueueTask(Genre album) {
        this.album = album;
    }
}
