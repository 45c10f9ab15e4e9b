/*
 * Loads the genre's songs and hands them to PlaybackController.playNext with MusicApp.instance as
 * context, the value 0 and the NA source type. GenreSongPlayNextTask makes the same call with -1.
 */
package app.ui.actions;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.Genre;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Background task that puts the row's songs after the current track; the genre id is passed to
 * getGenreSongs.
 */
public final class GenrePlayNextTask implements JobRunner.BackgroundTask {
    public final Genre genre;

    @Override
    public final void execute() {
        PlaybackController.playNext(MusicApp.instance, MediaHelpers.getGenreSongs(this.genre.id), 0L, MediaUtils.MediaSourceType.NA);
    }

    public GenrePlayNextTask(Genre genre) {
        this.genre = genre;
    }
}
