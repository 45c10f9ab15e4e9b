/*
 * Background task that plays the whole library from a chosen index. The index is captured when the
 * task is built and applied when it runs.
 */
package app.browser.folders;

import androidx.fragment.app.Fragment;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.library.loader.SongLoader;

/**
 * Plays the whole library, using position directly as the start index into getAllSongIds.
 */
public final class PlayAllSongsAtAction implements JobRunner.BackgroundTask {
    public final SongListFragment songListFragment;
    public final int position;

    public PlayAllSongsAtAction(SongListFragment songListFragment, int position) {
        this.songListFragment = songListFragment;
        // This is a plain int copy, so later changes to the list do not move the start point.
        this.position = position;
    }

    @Override
    public final void execute() {
        Fragment fragment = this.songListFragment;
        int position = this.position;
        PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(SongLoader.getAllSongIds());
        // The index must fall within the id list and follow its order, so position 3 starts at the
        // fourth id. Unlike PlayAllSongsAction, no source type is set.
        playQueue.position = position;
        fragment.getActivity();
        PlaybackController.play(playQueue);
    }
}
