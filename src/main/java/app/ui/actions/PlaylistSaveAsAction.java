/*
 * Collects a playlist screen's songs on a worker thread, then hands them to PlaylistAddTask on the
 * main thread, so the read stays off the UI thread and the task receives a ready list.
 */
package app.ui.actions;

import app.library.album.Song;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import java.util.ArrayList;

public final class PlaylistSaveAsAction implements JobRunner.BackgroundTask {

    public final PlaylistDetailActivity activity;

    public PlaylistSaveAsAction(PlaylistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ArrayList<Song> songs = activity.getSongs();
        JobRunner.runOnMainThread(new PlaylistAddTask(activity, songs));
    }
}
