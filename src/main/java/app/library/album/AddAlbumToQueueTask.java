package app.library.album;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Appends every song of the album to the play queue, with source id 0 and source type NA.
 */
public final class AddAlbumToQueueTask implements JobRunner.BackgroundTask {
    public final Artist album;

    public AddAlbumToQueueTask(Artist artist) {
        album = artist;
    }

    @Override
    public final void execute() {
        PlaybackController.enqueue(
                album.getSongs(),
                0L,
                MediaUtils.MediaSourceType.NA
        );
    }
}
