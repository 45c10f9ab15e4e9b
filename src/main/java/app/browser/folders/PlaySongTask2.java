package app.browser.folders;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Passes a one-song list to playNext with MusicApp.q as the first argument, no source id (-1) and
 * source type NA.
 */
public final class PlaySongTask2 implements JobRunner.BackgroundTask {

    public final Song song;

    public PlaySongTask2(Song song) {
        this.song = song;
    }

    @Override
    public final void execute() {
        PlaybackController.playNext(MusicApp.instance, MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
    }
}
