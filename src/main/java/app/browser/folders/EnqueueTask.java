/*
 * Background job that looks up every song under the adapter's folder path through the owning
 * fragment and appends them to the playback queue, with -1L as the source id and the NA source
 * type.
 */
package app.browser.folders;

import android.app.Activity;

import app.jukebox.util.PlaybackController;
import app.library.song.NamedFolderAdapter;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

public final class EnqueueTask implements JobRunner.BackgroundTask {
    public final FolderFragment owner;
    public final NamedFolderAdapter request;
    public final Activity activity;

    public EnqueueTask(final FolderFragment owner, NamedFolderAdapter folderAdapter, Activity act) {
        this.owner = owner;
        this.request = folderAdapter;
        this.activity = act;
    }

    @Override
    public final void execute() {
        PlaybackController.enqueue(owner.getSongsByPath(request.path), -1L, MediaUtils.MediaSourceType.NA);
    }
}
