/*
 * Loads the genre's songs on the worker thread and hands them to PlaybackController.enqueue with
 * the NA source type. A null genre throws before the load.
 */
package app.ui.actions;

import app.jukebox.util.PlaybackController;
import app.library.album.Genre;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Background task that appends the row's songs to the queue, passing -1 where GenrePlayNextTask
 * passes 0.
 */
public final class GenreEnqueueTask implements JobRunner.BackgroundTask {
    public final Genre genre;

    @Override
    public final void execute() {
        PlaybackController.enqueue(MediaHelpers.getGenreSongs(this.genre.id), -1L, MediaUtils.MediaSourceType.NA);
    }

    public GenreEnqueueTask(Genre genre) {
        this.genre = genre;
    }
}
