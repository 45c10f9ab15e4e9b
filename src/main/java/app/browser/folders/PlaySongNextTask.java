/*
 * Background task that passes one song to playNext. It keeps no fragment and uses the static
 * MusicApp.instance instead.
 */
package app.browser.folders;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Passes a one-song list to playNext with MusicApp.instance as the first argument, no source id
 * (-1) and source type NA.
 */
public final class PlaySongNextTask implements JobRunner.BackgroundTask {

    public final Song song;

    public PlaySongNextTask(Song song) {
        this.song = song;
    }

    @Override
    public final void execute() {
        // Nothing here refers to a screen, so the task depends only on the song it captured.
        PlaybackController.playNext(MusicApp.instance, MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
    }
}
