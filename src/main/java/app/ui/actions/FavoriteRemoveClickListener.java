/*
 * Click handler that copies its three fields and schedules a FavoriteTrackRemoveAction through
 * JobRunner.runInBackground. That action calls PlaylistDatabase.modifyPlaylist for the song and
 * then posts FavoriteRemoveTask to the main thread with the activity and dialog. Only the activity
 * is checked here, and the item and dialog are passed on as they are.
 */
package app.ui.actions;

import android.app.Dialog;
import android.view.View;

import com.aldelia.jukebox.activities.ActivityFavorites;

import app.library.album.Song;
import app.runtime.JobRunner;

import java.util.Objects;

/**
 * Moves the favorite action off the UI thread, passing the same activity, song and dialog.
 */
public final class FavoriteRemoveClickListener implements View.OnClickListener {
    public final ActivityFavorites activity;
    public final Song item;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        ActivityFavorites activity = this.activity;
        Song item = this.item;
        Dialog dialog = this.dialog;
        // A null activity throws here, on the UI thread, before anything is scheduled.
        Objects.requireNonNull(activity);
        JobRunner.runInBackground(new FavoriteTrackRemoveAction(activity, item, dialog));
    }

    public FavoriteRemoveClickListener(ActivityFavorites activity, Song item, Dialog dialog) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
    }
}
