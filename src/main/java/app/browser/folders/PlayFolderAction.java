/*
 * Plays a folder's audio files as a background job. The Song list from queryAudioFiles is turned
 * into ids and wrapped in a new PlayQueue.
 */
package app.browser.folders;

import android.app.Activity;

import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.io.File;
import java.util.ArrayList;

public final class PlayFolderAction implements JobRunner.BackgroundTask {
    public final FolderBrowserFragment folderBrowserFragment;
    public final File file;
    public final Activity activity;

    public PlayFolderAction(FolderBrowserFragment folderBrowserFragment, File file, Activity activity) {
        this.folderBrowserFragment = folderBrowserFragment;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ArrayList<Song> queryAudioFiles = this.folderBrowserFragment.queryAudioFiles(this.file);
        // No position, sourceId or sourceType is set on this queue before it is played, unlike
        // PlayPositionAction, which sets all three.
        PlaybackController.play(new PlaybackController.PlayQueue(MediaUtils.toIdList(queryAudioFiles)));
    }
}
