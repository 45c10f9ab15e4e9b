package app.library.album;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Deletes every song of an album. The song list is loaded on the worker thread, and the deletion
 * runs on the main thread with the activity.
 */
public final class DeleteAlbumTask implements JobRunner.BackgroundTask {
    public final Artist album;
    public final AppCompatActivity activity;

    public DeleteAlbumTask(Artist album, AppCompatActivity activity) {
        this.album = album;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Artist album = this.album;

        AppCompatActivity activity = this.activity;

        ArrayList<Song> songs = album.getSongs();

        // songs is captured by the lambda, so the list read here is the one deleted, even if the
        // album changes afterwards.
        JobRunner.runOnMainThread(
                () -> MediaUtils.deleteTracks(activity, songs)
        );
    }
}
