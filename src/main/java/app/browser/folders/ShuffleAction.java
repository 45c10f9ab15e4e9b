package app.browser.folders;

import app.media.util.MediaHelpers;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

/**
 * Shuffle-plays the album. As a plain Runnable, the caller decides which thread runs the album
 * query.
 */
public final class ShuffleAction implements Runnable {
    public final AlbumDetailFragment detailFragment;

    public ShuffleAction(AlbumDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void run() {
        AlbumDetailFragment detailFragment = this.detailFragment;
        ArrayList<Song> albumSongs = MediaHelpers.getAlbumSongs(detailFragment.albumId);
        detailFragment.getActivity();
        PlaybackController.shufflePlay(MediaUtils.toIdList(albumSongs));
    }
}
