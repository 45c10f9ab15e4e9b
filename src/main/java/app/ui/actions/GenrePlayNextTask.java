package app.ui.actions;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.AlbumListData;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Background task that puts the row's songs after the current track; the genre id is passed to
 * getGenreSongs.
 */
public final class GenrePlayNextTask implements JobRunner.BackgroundTask {
    public final AlbumListData genre;

    @Override
    public final void execute() {
        AlbumListData genre = this.genre;
        PlaybackController.playNext(MusicApp.instance, MediaHelpers.getGenreSongs(genre.id), 0L, MediaUtils.MediaSourceType.NA);
    }

    public GenrePlayNextTask(AlbumListData genre) {
        this.genre = genre;
    }
}
