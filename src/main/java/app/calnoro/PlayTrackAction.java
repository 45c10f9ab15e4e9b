package app.calnoro;

import app.jukebox.util.PlaybackController;
import app.util.PlaylistActions;
import app.model.Track;
import app.items.TrackGroup;
import core.util.TaskRunner;

/**
 * Task that plays one track by URI, with -1 as the source id and SourceType.NA, so playback is
 * tied to no album or playlist.
 */
public final class PlayTrackAction
    implements TaskRunner.Task
{

    public final Track track;

    public PlayTrackAction(Track selectedTrack)
    {
        track = selectedTrack;
    }

    @Override
    public final void run()
    {
        Track selectedTrack = track;
        TrackGroup currentGroup = DirectoryFragment.currentGroup;
        PlaybackController.playSingle(PlaylistActions.getTrackUri(selectedTrack), -1L, PlaylistActions.SourceType.NA);
    }
}
