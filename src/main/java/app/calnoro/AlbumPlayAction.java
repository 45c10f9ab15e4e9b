/*
 * Background job that loads the songs of the fragment's album by albumId and turns them into an id
 * list. It hands PlaybackController a play queue that starts at the chosen position and is tagged
 * with that album as its source.
 */
package app.calnoro;

import java.util.ArrayList;

import app.browser.folders.AlbumFragment;
import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

public final class AlbumPlayAction implements JobRunner.BackgroundTask
{
    public final AlbumFragment fragment;
    public final int position;

    public AlbumPlayAction(AlbumFragment albumFragment, int startPosition)
    {
        fragment = albumFragment;
        position = startPosition;
    }

    @Override
    public final void execute()
    {
        AlbumFragment albumFragment = fragment;
        int startPosition = position;
        // The song order here fixes what startPosition means, so the same list order must hold
        // when the position is picked.
        ArrayList<Song> tracks = MediaHelpers.getAlbumSongs(albumFragment.albumId);
        PlaybackController.PlayQueue playRequest = new PlaybackController.PlayQueue(MediaUtils.toIdList(tracks));
        // Index into the track list in the order getAlbumSongs returns it.
        playRequest.position = startPosition;
        // sourceId and sourceType label the queue with the album it was built from.
        playRequest.sourceId = albumFragment.albumId;
        playRequest.sourceType = MediaUtils.MediaSourceType.Album;
        albumFragment.getActivity();
        PlaybackController.play(playRequest);
    }
}
