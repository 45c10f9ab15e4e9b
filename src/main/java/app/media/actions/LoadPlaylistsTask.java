/*
 * Loads the playlist list, with the default entries included, on a background thread. It then
 * passes that list and the tracks to AddToPlaylistDialog on the main thread. The query stays off
 * the UI thread, and only the dialog is built on it.
 */
package app.media.actions;

import androidx.appcompat.app.AppCompatActivity;

import app.media.util.MediaHelpers;
import app.playlist.ops.Playlist;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class LoadPlaylistsTask
        implements JobRunner.BackgroundTask {
    public final AppCompatActivity activity;
    public final ArrayList tracks;

    public LoadPlaylistsTask(AppCompatActivity activity, ArrayList tracks) {
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public final void execute() {
        AppCompatActivity act = activity;
        ArrayList trackList = tracks;
        ArrayList<Playlist> playlists = MediaHelpers.getPlaylistsWithDefaults(false);
        JobRunner.runOnMainThread(new AddToPlaylistDialog(act, playlists, trackList));
    }

}
