/*
 * Queues one song to play after the current track, from a background thread, passing the
 * application instance as context and the song's id in a single-element list.
 */
package app.ui.actions;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

public final class PlayNextSongTask implements JobRunner.BackgroundTask {
    public final Song song;

    @Override
    public final void execute() {
        PlaybackController.playNext(MusicApp.instance, MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
    }

    public PlayNextSongTask(Song song) {
        this.song = song;
    }
}
