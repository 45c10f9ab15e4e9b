/*
 * Background job that reads the artist's songs when it runs and passes them to
 * PlaybackController.playNext in one call, with 0L and MediaSourceType.NA passed through as they
 * are.
 */
package app.library.album;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Inserts the artist's songs after the current track. It uses the application instance, not an
 * activity, as the context.
 */
public final class PlayArtistNextTask implements JobRunner.BackgroundTask {
    public final Artist artist;

    public PlayArtistNextTask(Artist artist) {
        this.artist = artist;
    }

    @Override
    public final void execute() {
        // The list is fetched at execute time, so it is whatever getSongs returns then, not when
        // the task was built.
        ArrayList<Song> songs = artist.getSongs();
        PlaybackController.playNext(
                MusicApp.instance,
                songs,
                0L,
                MediaUtils.MediaSourceType.NA
        );
    }
}
