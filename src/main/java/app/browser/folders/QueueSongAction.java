/*
 * Background task that enqueues one song captured at construction. It keeps no link back to any
 * fragment.
 */
package app.browser.folders;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

/**
 * Appends one song to the play queue, with no source id (-1) and NA as the source
 * type.
 */
public final class QueueSongAction implements JobRunner.BackgroundTask {
    public final Song song;

    public QueueSongAction(Song song) {
        this.song = song;
    }

    @Override
    public final void execute() {
        Song song = this.song;
        int i = AlbumFragment.DEFAULT_INDEX;
        // The song's id becomes a one-element list, and nothing about where the song came from is
        // kept with it.
        PlaybackController.enqueue(MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
    }
}
