/*
 * A background job for one song: run turns the song into a single-id list with
 * MediaUtils.singletonIdList and starts it through PlaybackController.playSongs, passing -1 and
 * MediaSourceType.NA.
 */
package app.browser.folders;

import android.app.Activity;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.regex.Pattern;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class PlaySingleSongTask implements JobRunner.Task {
    public final Activity activity;
    public final Song song;
    @Override
    public final void run() {
        Pattern pattern = FolderBrowserFragment.pattern;
        PlaybackController.playSongs(MediaUtils.singletonIdList(song), -1, MediaUtils.MediaSourceType.NA);
    }

    public PlaySingleSongTask(Activity activity, Song song) {
        this.activity = activity;
        this.song = song;
    }
}
