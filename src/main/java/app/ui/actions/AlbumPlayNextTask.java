package app.ui.actions;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.AlbumListData;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Background task that puts the row's songs after the current track; the album id is passed to
 * getGenreSongs.
 */
public final class AlbumPlayNextTask implements JobRunner.BackgroundTask {
    public final AlbumListData album;

    @Override
    public final void execute() {
        AlbumListData album = this.album;
        PlaybackController.playNext(MusicApp.instance, MediaHelpers.getGenreSongs(album.id), 0L, MediaUtils.MediaSourceType.NA);
    }

    public AlbumPlayNextTask(AlbumListData album) {
        this.album = album;
    }
}
