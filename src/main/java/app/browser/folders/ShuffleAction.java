package app.browser.folders;

import app.media.util.MediaHelpers;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

/**
 * Shuffle-plays the detail's artist songs. As a plain Runnable, the caller decides which thread runs
 * the song query.
 */
public final class ShuffleAction implements Runnable {
    public final ArtistDetailFragment detailFragment;

    public ShuffleAction(ArtistDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void run() {
        ArtistDetailFragment detailFragment = this.detailFragment;
        ArrayList<Song> artistSongs = MediaHelpers.getArtistSongs(detailFragment.artistId);
        detailFragment.getActivity();
        PlaybackController.shuffle(MediaUtils.toIdList(artistSongs));
    }
}
