/*
 * Wraps a single song id in a list built fresh on each run and calls playNext with
 * MusicApp.instance, -1 and the NA source type. A null song throws before the list is used.
 */
package app.ui.actions;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background task that queues one song to play next, passing its id as a one-element list.
 */
public final class GenreSongPlayNextTask implements JobRunner.BackgroundTask {
    public final Song song;

    @Override
    public final void execute() {
        Song song = this.song;
        ArrayList<Long> list = new ArrayList<>();
        list.add(Long.valueOf(song.id));
        PlaybackController.playNext(MusicApp.instance, list, -1L, MediaUtils.MediaSourceType.NA);
    }

    public GenreSongPlayNextTask(Song song) {
        this.song = song;
    }
}
