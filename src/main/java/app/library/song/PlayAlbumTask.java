package app.library.song;

import androidx.appcompat.app.AppCompatActivity;

import app.jukebox.util.PlaybackController;
import app.library.album.Album;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Replaces the play queue with the songs of an Album, starting at the first track, not shuffled,
 * with the Album's id as the source.
 */
public final class PlayAlbumTask implements JobRunner.BackgroundTask {
    public final AppCompatActivity activity;
    public final Album album;

    public PlayAlbumTask(AppCompatActivity activity, Album album) {
        this.activity = activity;
        this.album = album;
    }

    @Override
    public final void execute() {
        Album album = this.album;
        ArrayList<Song> songs = album.getSongs();
        PlaybackController.PlayQueue queue = new PlaybackController.PlayQueue(MediaUtils.toIdList(songs));
        queue.position = 0;
        queue.sourceId = album.id;
        queue.shuffle = false;
        PlaybackController.play(queue);
    }
}
