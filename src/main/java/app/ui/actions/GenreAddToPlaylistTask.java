/*
 * genre.id is read on the worker, so a null genre throws there and nothing is posted. The activity
 * is not checked and is captured by the posted lambda along with the loaded list.
 */
package app.ui.actions;

import androidx.appcompat.app.AppCompatActivity;

import app.library.album.Genre;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Adds a genre's songs to a playlist. The songs are loaded in the background, and the playlist
 * dialog is opened on the main thread because it needs the activity.
 */
public final class GenreAddToPlaylistTask implements JobRunner.BackgroundTask {
    public final AppCompatActivity activity;
    public final Genre genre;

    public GenreAddToPlaylistTask(AppCompatActivity activity, Genre genre) {
        this.activity = activity;
        this.genre = genre;
    }

    @Override
    public final void execute() {
        AppCompatActivity activity = this.activity;
        ArrayList<Song> tracks = MediaHelpers.getGenreSongs(genre.id);

        // The song list is fully loaded before posting, so the main-thread step only opens the
        // playlist dialog.
        JobRunner.runOnMainThread(
                () -> MediaUtils.addSongsToPlaylist(activity, tracks)
        );
    }
}
