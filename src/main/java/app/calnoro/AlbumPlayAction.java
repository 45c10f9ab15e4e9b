package app.calnoro;

import java.util.ArrayList;

import media.queries.PlaylistQueries;
import app.PlaybackController;
import app.util.PlaylistActions;
import app.model.Track;
import core.util.TaskRunner;

/**
 * Task that fetches the album's tracks and starts playback at a given index, tagging the album as
 * the source.
 */
public final class AlbumPlayAction implements TaskRunner.Task
{
    public final AlbumDetailFragment fragment;
    public final int position;

    public AlbumPlayAction(AlbumDetailFragment albumFragment, int startPosition)
    {
        fragment = albumFragment;
        position = startPosition;
    }

    @Override
    public final void run()
    {
        AlbumDetailFragment albumFragment = fragment;
        int startPosition = position;
        ArrayList<Track> tracks = PlaylistQueries.getAlbumTracks(albumFragment.albumId);
        PlaybackController.PlaybackRequest playRequest = new PlaybackController.PlaybackRequest(PlaylistActions.toPlaybackList(tracks));
        // Index into the track list in the order getAlbumTracks returns it.
        playRequest.startPosition = startPosition;
        playRequest.sourceId = albumFragment.albumId;
        playRequest.sourceType = PlaylistActions.SourceType.Album;
        albumFragment.getActivity();
        PlaybackController.play(playRequest);
    }
}
