/*
 * Background task that enqueues a single song captured at construction. It holds no reference to
 * the folder browser itself.
 */
package app.browser.folders;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.regex.Pattern;

/**
 * Appends one song to the play queue with -1 and NA. This is the folder browser's counterpart of
 * QueueSongAction.
 */
public final class QueueFolderSongAction implements JobRunner.BackgroundTask {
    public final Song song;

    public QueueFolderSongAction(Song song) {
        this.song = song;
    }

    @Override
    public final void execute() {
        Song song = this.song;
        Pattern pattern = FolderBrowserFragment.SLASH_PATTERN;
        // The id list contains only this song, and the call records no source id or type with it.
        PlaybackController.enqueue(MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
    }
}
