/*
 * Loads the songs of the owner's album id in the background and hands them to
 * PlaybackController.shuffle, which plays them as a new queue from a random track, or drops them
 * when no service is found.
 */
package app.browser.folders;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background job that shuffle-plays the owner's album.
 */
public final class ShuffleAlbumTask implements JobRunner.BackgroundTask {

    public final AlbumFragment owner;

    public ShuffleAlbumTask(AlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        ArrayList<Song> list = MediaHelpers.getAlbumSongs(owner.albumId);
        owner.getActivity();
        PlaybackController.shuffle(list);
    }
}
