/*
 * Deletes an artist's tracks: execute reads the songs through Artist.getSongs, then posts
 * MediaUtils.deleteTracks with the stored activity to the main-thread queue. execute returns as
 * soon as that job is posted, so the deletion ends later and its outcome is not seen here.
 */
package app.library.album;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Deletes every song of an artist. The song list is loaded on the worker thread, and the deletion
 * runs on the main thread with the activity.
 */
public final class DeleteArtistTask implements JobRunner.BackgroundTask {
    public final Artist artist;
    public final AppCompatActivity activity;

    public DeleteArtistTask(Artist artist, AppCompatActivity activity) {
        this.artist = artist;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Artist artist = this.artist;

        // Copying the field to a local makes the posted lambda capture the activity value itself
        // rather than this task.
        AppCompatActivity activity = this.activity;

        ArrayList<Song> songs = artist.getSongs();

        // songs is captured by the lambda, so the list read here is the one deleted, even if the
        // artist changes afterwards.
        JobRunner.runOnMainThread(
                () -> MediaUtils.deleteTracks(activity, songs)
        );
    }
}
