/*
 * Background task that starts the song list fragment's play-all. It builds one queue from
 * SongLoader's full id list and passes it to PlaybackController.
 */
package app.browser.folders;

import androidx.fragment.app.Fragment;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.library.loader.SongLoader;
import app.media.actions.MediaUtils;

/**
 * Plays every song in the library from the default start. The queue is tagged with the Album
 * source type but has no source id.
 */
public final class PlayAllSongsAction implements JobRunner.BackgroundTask {
    public final SongListFragment songListFragment;

    public PlayAllSongsAction(SongListFragment songListFragment) {
        this.songListFragment = songListFragment;
    }

    @Override
    public final void execute() {
        Fragment fragment = this.songListFragment;
        // The queue holds every id that getAllSongIds returns, in that order. Position is never
        // set here, so playback starts wherever PlayQueue places it by default.
        PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(SongLoader.getAllSongIds());
        playQueue.sourceType = MediaUtils.MediaSourceType.Album;
        fragment.getActivity();
        PlaybackController.play(playQueue);
    }
}
