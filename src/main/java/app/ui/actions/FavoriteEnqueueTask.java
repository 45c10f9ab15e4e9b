/*
 * Appends one song to the playback queue from a background thread, wrapping its id in a
 * single-element list; -1 and the NA source type are passed unchanged to the controller.
 */
package app.ui.actions;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

public final class FavoriteEnqueueTask implements JobRunner.BackgroundTask {
    public final Song song;

    @Override
    public final void execute() {
        PlaybackController.enqueue(MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
    }

    public FavoriteEnqueueTask(Song song) {
        this.song = song;
    }
}
