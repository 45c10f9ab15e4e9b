/*
 * Adds songs to a playlist from the main thread by handing the activity and the raw, untyped list
 * to MediaUtils. The list's element types are not checked here.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class PlaylistAddTask implements JobRunner.MainTask {
    public final PlaylistDetailActivity activity;

    public final ArrayList songs;

    @Override
    public final void execute() {
        MediaUtils.addSongsToPlaylist(activity, songs);
    }

    public PlaylistAddTask(PlaylistDetailActivity activity, ArrayList songs) {
        this.activity = activity;
        this.songs = songs;
    }
}
