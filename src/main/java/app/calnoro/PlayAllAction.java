package app.calnoro;

import java.util.ArrayList;

import media.queries.PlaylistQueries;
import app.jukebox.util.PlaybackController;
import app.model.Track;
import core.util.TaskRunner;

/**
 * Task that fetches the album's tracks and passes all of them to playAll. No source id, type or
 * start index is set.
 */
public final class PlayAllAction
    implements TaskRunner.Task
{

    public final AlbumDetailFragment fragment;

    public PlayAllAction(AlbumDetailFragment albumFragment)
    {
        fragment = albumFragment;
    }

    @Override
    public final void run()
    {
        AlbumDetailFragment albumFragment = fragment;
        ArrayList<Track> tracks = PlaylistQueries.getAlbumTracks(albumFragment.albumId);
        albumFragment.getActivity();
        PlaybackController.playSongs(tracks, -1L, app.media.actions.MediaUtils.MediaSourceType.NA);
    }
}
