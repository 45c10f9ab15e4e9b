package app.library.song;

import androidx.appcompat.app.AppCompatActivity;

import app.library.album.Album;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Adds an Album's songs to a playlist. The songs are loaded on the worker thread, and the
 * playlist call runs on the main thread with the activity.
 */
public final class AddAlbumSongsToPlaylistTask implements JobRunner.BackgroundTask {
    public final Album album;
    public final AppCompatActivity activity;

    public AddAlbumSongsToPlaylistTask(Album album, AppCompatActivity appCompatActivity) {
        this.album = album;
        this.activity = appCompatActivity;
    }

    @Override
    public final void execute() {
        Album album = this.album;
        AppCompatActivity activity = this.activity;

        final ArrayList<Song> tracks = album.getSongs();

        JobRunner.runOnMainThread(
                () -> MediaUtils.addSongsToPlaylist(activity, tracks)
        );
    }
}
