package app.browser.folders;

import java.io.File;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Background job that plays the ids owner.queryAudioFiles returns for file, using the same -1 and
 * NA arguments as the other play calls.
 */
public final class PlayFileTask implements JobRunner.Task {
    public final FolderBrowserFragment owner;
    public final File file;
    @Override
    public final void run() {
        PlaybackController.playIds(owner.queryAudioFiles(file), -1, MediaUtils.MediaSourceType.NA);
    }

    public PlayFileTask(FolderBrowserFragment owner, File file) {
        this.owner = owner;
        this.file = file;
    }
}
