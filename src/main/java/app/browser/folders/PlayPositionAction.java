/*
 * Builds a PlayQueue from an artist's full song list, as a background job, and records the artist
 * as the queue's source. The source is given as sourceType Artist and the tapped item's artistId.
 */
package app.browser.folders;

import app.media.util.MediaHelpers;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.library.song.SongItem;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

/**
 * Plays the detail's artist songs starting at a chosen track. The song list is reloaded here, not
 * taken from the adapter.
 */
public final class PlayPositionAction implements JobRunner.BackgroundTask {
    public final ArtistDetailFragment detailFragment;
    public final int position;
    public final SongItem songItem;

    public PlayPositionAction(ArtistDetailFragment detailFragment, int position, SongItem songItem) {
        this.detailFragment = detailFragment;
        this.position = position;
        this.songItem = songItem;
    }

    @Override
    public final void execute() {
        ArtistDetailFragment detailFragment = this.detailFragment;
        int position = this.position;
        SongItem songItem = this.songItem;
        // The queue position is taken as an index into this freshly loaded list. It must match the
        // order getArtistSongs returns, or a different song starts.
        ArrayList<Song> artistSongs = MediaHelpers.getArtistSongs(detailFragment.artistId);
        PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(MediaUtils.toIdList(artistSongs));
        playQueue.position = position;
        // sourceId comes from the tapped item's song, not from the fragment's artistId that drove
        // the query.
        playQueue.sourceId = songItem.song.artistId;
        playQueue.sourceType = MediaUtils.MediaSourceType.Artist;
        detailFragment.getActivity();
        PlaybackController.play(playQueue);
    }
}
