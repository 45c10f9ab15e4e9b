/*
 * Background job that replaces playback with the songs found under a folder adapter's path. The
 * queue holds their ids in the order getSongsByPath returns them. No source id, source type or
 * start position is set on it.
 */
package app.browser.folders;

import app.jukebox.util.PlaybackController;
import app.library.song.NamedFolderAdapter;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import android.app.Activity;

import java.util.ArrayList;

public final class PlayQueueTask implements JobRunner.BackgroundTask {

    public final FolderFragment owner;
    public final NamedFolderAdapter request;
    public final Activity activity;

    public PlayQueueTask(FolderFragment frag, NamedFolderAdapter folder, Activity act) {
        owner = frag;
        request = folder;
        activity = act;
    }

    @Override
    public final void execute() {
        ArrayList<Song> songs = owner.getSongsByPath(request.path);
        PlaybackController.play(new PlaybackController.PlayQueue(MediaUtils.toIdList(songs)));
    }
}
