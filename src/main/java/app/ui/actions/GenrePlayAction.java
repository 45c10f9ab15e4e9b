/*
 * Background task that starts playback of a genre: it fetches the genre's songs by its id and
 * hands them to MediaUtils.playSongs, with the genres activity as context.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityGenres;

import app.library.album.Genre;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.Objects;

public final class GenrePlayAction implements JobRunner.BackgroundTask {

    public final ActivityGenres activity;
    public final Genre genre;

    public GenrePlayAction(ActivityGenres activity, Genre genre) {
        this.activity = activity;
        this.genre = genre;
    }

    @Override
    public void execute() {
        Objects.requireNonNull(activity);
        MediaUtils.playSongs(activity, MediaHelpers.getGenreSongs(genre.id));
    }
}
