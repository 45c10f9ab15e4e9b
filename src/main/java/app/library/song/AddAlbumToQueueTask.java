package app.library.song;

import app.jukebox.util.PlaybackController;
import app.library.album.Album;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Appends an Album's songs to the play queue, with source id 0 and source type NA.
 */
public final class AddAlbumToQueueTask implements JobRunner.BackgroundTask {
    public final Album album;

    public AddAlbumToQueueTask(Album album) {
        this.album = album;
    }

    @Override
    public final void execute() {
        Album album = this.album;

        PlaybackController.enqueue(album.getSongs(),
                0L,
                MediaUtils.MediaSourceType.NA);
    }
}
