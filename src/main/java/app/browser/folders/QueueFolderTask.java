/*
 * Runs as a JobRunner.Task, through run, rather than as a BackgroundTask, through execute. It
 * resolves the folder's ids only when it runs.
 */
package app.browser.folders;

import java.io.File;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Background job that adds the ids owner.queryAudioFiles returns for file to the play queue, using
 * the same -1 and NA arguments as the other queue calls.
 */
public final class QueueFolderTask implements JobRunner.Task {
    public final FolderBrowserFragment owner;
    public final File file;
    @Override
    public final void run() {
        // The lookup runs inside run and not in the constructor, so it reads the folder's contents
        // at the moment the job runs.
        PlaybackController.enqueue(owner.queryAudioFiles(file), -1, MediaUtils.MediaSourceType.NA);
    }

    public QueueFolderTask(FolderBrowserFragment owner, File file) {
        this.owner = owner;
        this.file = file;
    }
}
