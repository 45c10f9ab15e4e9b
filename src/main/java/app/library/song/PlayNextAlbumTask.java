/*
 * Runs on a JobRunner worker. It loads the album's songs by id and hands them, with the activity,
 * to PlaybackController.playNext.
 */
package app.library.song;

import androidx.appcompat.app.AppCompatActivity;

import app.jukebox.util.PlaybackController;
import app.library.album.Album;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Inserts an Album's songs after the current track, with source id 0 and type NA.
 */
public final class PlayNextAlbumTask implements JobRunner.BackgroundTask {
    public final Album album;
    public final AppCompatActivity activity;

    public PlayNextAlbumTask(Album album, AppCompatActivity activity) {
        this.album = album;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Album album = this.album;

        // The songs are fetched here on the worker rather than at construction, so the list
        // reflects the library at the moment the task runs.
        PlaybackController.playNext(
                activity,
                album.getSongs(),
                0L,
                MediaUtils.MediaSourceType.NA
        );
    }
}
