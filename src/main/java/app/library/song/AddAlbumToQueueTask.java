package app.library.song;

import app.jukebox.util.PlaybackController;
import app.library.album.Artist;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Appends an Artist's songs to the play queue, with source id 0 and source type NA.
 */
public final class AddAlbumToQueueTask implements JobRunner.BackgroundTask {
    public final Artist album;

    public AddAlbumToQueueTask(Artist album) {
        this.album = album;
    }

    @Override
    public final void execute() {
        Artist album = this.album;

        PlaybackController.enqueue(album.getSongs(),
                0L,
                MediaUtils.MediaSourceType.NA);
    }
}
