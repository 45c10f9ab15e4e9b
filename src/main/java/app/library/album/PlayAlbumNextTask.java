package app.library.album;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Inserts the album's songs after the current track. It uses the application instance, not an
 * activity, as the context.
 */
public final class PlayAlbumNextTask implements JobRunner.BackgroundTask {
    public final Artist album;

    public PlayAlbumNextTask(Artist artist) {
        this.album = artist;
    }

    @Override
    public final void execute() {
        ArrayList<Song> songs = album.getSongs();
        PlaybackController.playNext(
                MusicApp.instance,
                songs,
                0L,
                MediaUtils.MediaSourceType.NA
        );
    }
}
