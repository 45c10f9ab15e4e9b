/*
 * Holds one song and, when the job runner executes it, hands a list with only that song's id to
 * the playback controller.
 */
package app.ui.actions;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.activities.ActivityQueue;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Background task that plays a single-song list through PlaybackController.playSongs.
 */
public final class PlaySongInContextTask implements JobRunner.BackgroundTask {
    public final Song item;

    @Override
    public final void execute() {
        Song item = this.item;
        int activity = ActivityQueue.position;
        // The list is passed with -1L and MediaSourceType.NA rather than a real source id and
        // source type.
        PlaybackController.playSongs(MediaUtils.singletonIdList(item), -1L, MediaUtils.MediaSourceType.NA);
    }

    public PlaySongInContextTask(Song item) {
        this.item = item;
    }
}
