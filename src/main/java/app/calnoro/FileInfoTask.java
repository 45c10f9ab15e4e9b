/*
 * Looks up the tracks behind a file through PlaylistManager.tracksFor and shows their file info in
 * the given activity, as a task for TaskRunner.
 */
package app.calnoro;

import android.app.Activity;

import app.common.util.TaskRunner;
import app.music.player.utils.PlaylistActions;

import java.io.File;

public final class FileInfoTask implements TaskRunner.Task {
    public final PlaylistManager playlistManager;
    public final File file;
    public final Activity activity;

    public FileInfoTask(PlaylistManager playlistManager, File file, Activity activity) {
        this.playlistManager = playlistManager;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlaylistActions.showFileInfo(this.activity, this.playlistManager.tracksFor(this.file));
    }
}
