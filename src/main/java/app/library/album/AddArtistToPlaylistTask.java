/*
 * Background job started from the artist menu. It loads the artist's songs on the thread that runs
 * execute, then posts MediaUtils.addSongsToPlaylist with the activity and that list to the main
 * thread.
 */
package app.library.album;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Adds an artist's songs to a playlist. The songs are loaded in the background, and the playlist
 * call runs on the main thread because it needs the activity.
 */
public final class AddArtistToPlaylistTask implements JobRunner.BackgroundTask {
    public final Artist artist;
    public final AppCompatActivity activity;

    public AddArtistToPlaylistTask(Artist artist, AppCompatActivity activity) {
        this.artist = artist;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The fields are copied into locals that the posted lambda captures.
        Artist artist = this.artist;
        AppCompatActivity activity = this.activity;

        // The list is complete before the post, so the main-thread call only receives it and does
        // no loading.
        ArrayList<Song> tracks = artist.getSongs();

        JobRunner.runOnMainThread(
                () -> MediaUtils.addSongsToPlaylist(activity, tracks)
        );
    }
}
