/*
 * Runs on a JobRunner worker. The database change comes first, and the UI follow-up is posted only
 * after modifyPlaylist returns, so a throwing call posts no follow-up.
 */
package app.ui.actions;

import android.app.Dialog;

import app.library.album.Song;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.ActivityFavorites;

import java.util.Objects;

/**
 * Background task that calls modifyPlaylist on the favorites playlist for this track, then runs
 * FavoriteRemoveTask with the dialog.
 */
public final class FavoriteTrackRemoveAction implements JobRunner.BackgroundTask {
    public final ActivityFavorites activity;
    public final Song track;
    public final Dialog dialog;

    public FavoriteTrackRemoveAction(ActivityFavorites activity, Song track, Dialog dialog) {
        this.activity = activity;
        this.track = track;
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        // Fails on the worker before any database change, and track.id is read next, so a null
        // track also throws before the change.
        Objects.requireNonNull(activity);
        // -4 is the favorites playlist
        PlaylistDatabase.modifyPlaylist(true, -4L, track.id, 0);
        // UI follow-up is handed to the main thread because this task is run through JobRunner as
        // a BackgroundTask.
        JobRunner.runOnMainThread(new FavoriteRemoveTask(activity, dialog));
    }
}
