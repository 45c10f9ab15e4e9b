/*
 * Deletes every audio track that queryAudioFiles finds for one folder, as a background job, and
 * passes the captured activity through to deleteTracks.
 */
package app.browser.folders;

import android.app.Activity;

import app.runtime.JobRunner;
import app.media.actions.MediaUtils;

import java.io.File;

public final class FolderDeleteTask implements JobRunner.BackgroundTask {
    public final FolderBrowserFragment folderBrowserFragment;
    public final File file;
    public final Activity activity;

    public FolderDeleteTask(FolderBrowserFragment folderBrowserFragment, File file, Activity activity) {
        this.folderBrowserFragment = folderBrowserFragment;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The folder query runs on the job's thread, before the delete starts.
        MediaUtils.deleteTracks(this.activity, this.folderBrowserFragment.queryAudioFiles(this.file));
    }
}
