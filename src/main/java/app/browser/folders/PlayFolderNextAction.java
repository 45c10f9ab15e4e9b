package app.browser.folders;

import android.app.Activity;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;

import java.io.File;

/**
 * Queues the folder's audio files to play next, passing the activity, no source id (-1) and NA
 * as the source type.
 */
public final class PlayFolderNextAction implements JobRunner.BackgroundTask {
    public final FolderBrowserFragment folderBrowserFragment;
    public final File file;
    public final Activity activity;

    public PlayFolderNextAction(FolderBrowserFragment folderBrowserFragment, File file, Activity activity) {
        this.folderBrowserFragment = folderBrowserFragment;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        PlaybackController.playNext(this.activity, this.folderBrowserFragment.queryAudioFiles(this.file), -1L, MediaUtils.MediaSourceType.NA);
    }
}
