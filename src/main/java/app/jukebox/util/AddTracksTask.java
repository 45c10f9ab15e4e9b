/*
 * Background half of adding tracks to a playlist: it writes them through
 * PlaylistDatabase.updatePlaylist and, only when that reports success, posts an AddToPlaylistTask
 * with the same tracks and activity to the main thread.
 */
package app.jukebox.util;

import androidx.appcompat.app.AppCompatActivity;

import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class AddTracksTask implements JobRunner.BackgroundTask {
    public final ArrayList tracks;
    public final long playlistId;
    public final AppCompatActivity activity;

    @Override
    public final void execute() {
        if (PlaylistDatabase.updatePlaylist(true, tracks, playlistId)) {
            JobRunner.runOnMainThread(new AddToPlaylistTask(tracks, activity));
        }
    }

    public AddTracksTask(ArrayList tracks, long playlistId, AppCompatActivity activity) {
        this.tracks = tracks;
        this.playlistId = playlistId;
        this.activity = activity;
    }

}
