package app.library.song;

import androidx.appcompat.app.AppCompatActivity;

import app.library.album.Album;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Deletes all songs of an Album. The list is loaded on the worker thread, and the deletion is
 * posted to the main thread with the activity.
 */
public final class DeleteAlbumSongsTask implements JobRunner.BackgroundTask {
    public final Album album;
    public final AppCompatActivity activity;

    public DeleteAlbumSongsTask(Album album, AppCompatActivity activity) {
        this.album = album;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Album album = this.album;
        AppCompatActivity appCompatActivity = this.activity;

        ArrayList<Song> songs = album.getSongs();

        JobRunner.runOnMainThread(
                () -> MediaUtils.deleteTracks(appCompatActivity, songs)
        );
    }
}
