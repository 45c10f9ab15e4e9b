/*
 * Background task behind the artist detail's play-all. It loads that artist's songs through
 * MediaHelpers, turns them into an id list and passes the queue to PlaybackController.
 */
package app.browser.folders;

import app.media.util.MediaHelpers;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

/**
 * Plays every song of the detail's artist from the first track, and tags the queue with the artist
 * id and the Artist source type.
 */
public final class PlayArtistAction implements JobRunner.BackgroundTask {
    public final ArtistDetailFragment detailFragment;

    public PlayArtistAction(ArtistDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void execute() {
        ArtistDetailFragment detailFragment = this.detailFragment;
        // artistId is read when the task runs, not when it is built, so the task plays whatever
        // artist the fragment holds at that moment.
        ArrayList<Song> artistSongs = MediaHelpers.getArtistSongs(detailFragment.artistId);
        PlaybackController.PlayQueue playQueue = new PlaybackController.PlayQueue(MediaUtils.toIdList(artistSongs));
        playQueue.position = 0;
        // Source id and type go into play with the queue. The folder and library queue calls
        // instead pass -1 and NA.
        playQueue.sourceId = detailFragment.artistId;
        playQueue.sourceType = MediaUtils.MediaSourceType.Artist;
        detailFragment.getActivity();
        PlaybackController.play(playQueue);
    }
}
