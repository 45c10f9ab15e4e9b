package app.ui.actions;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.Genre;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Background task that puts the row's songs after the current track; the album id is passed to
 * getGenreSongs.
 */
public final class AlbumPlayNextTask implements JobRunner.BackgroundTask {
    public final Genre album;

    @Override
    public final void execute() {
        Genre album = this.album;
        PlaybackController.playNext(MusicApp.instance, MediaHelpers.getGenreSongs(album.id), 0L, MediaUtils.MediaSourceType.NA);
    }

    public AlbumPlayNextTask(Genre album) {
        this.album = album;
    }
}
