package app.library.album;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Adds an album's songs to a playlist. The songs are loaded in the background, and the playlist
 * call runs on the main thread because it needs the activity.
 */
public final class AddAlbumToPlaylistTask implements JobRunner.BackgroundTask {
    public final Artist album;
    public final AppCompatActivity activity;

    public AddAlbumToPlaylistTask(Artist album, AppCompatActivity activity) {
        this.album = album;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Artist album = this.album;
        AppCompatActivity activity = this.activity;

        ArrayList<Song> tracks = album.getSongs();

        JobRunner.runOnMainThread(
                () -> MediaUtils.addSongsToPlaylist(activity, tracks)
        );
    }
}
