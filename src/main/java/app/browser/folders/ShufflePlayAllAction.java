/*
 * Shuffle-plays the whole library as a background job. getAllSongIds supplies the ids, so the
 * fragment plays no part in choosing songs.
 */
package app.browser.folders;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.library.loader.SongLoader;

public final class ShufflePlayAllAction implements JobRunner.BackgroundTask {
    public final SongListFragment songListFragment;

    public ShufflePlayAllAction(SongListFragment songListFragment) {
        this.songListFragment = songListFragment;
    }

    @Override
    public final void execute() {
        this.songListFragment.getActivity();
        PlaybackController.shuffle(SongLoader.getAllSongIds());
    }
}
