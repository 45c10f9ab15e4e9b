/*
 * Background job started from the artist menu's add-to-queue item. It loads the artist's songs and
 * hands them to PlaybackController.enqueue on the same thread.
 */
package app.library.album;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Appends every song of the artist to the play queue, with source id 0 and source type NA.
 */
public final class AddArtistToQueueTask implements JobRunner.BackgroundTask {
    public final Artist artist;

    public AddArtistToQueueTask(Artist artist) {
        this.artist = artist;
    }

    @Override
    public final void execute() {
        // Unlike play in ArtistMenuListener, no artist is recorded as the source: the id is 0 and
        // the type is NA.
        PlaybackController.enqueue(
                artist.getSongs(),
                0L,
                MediaUtils.MediaSourceType.NA
        );
    }
}
