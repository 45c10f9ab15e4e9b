/*
 * Background job that puts one song next in line. It passes the stored activity, a single-id list
 * built from the song, -1L as the source id and the NA source type.
 */
package app.browser.folders;

import android.app.Activity;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

public final class PlayNextTask implements JobRunner.BackgroundTask {

    public final Activity activity;
    public final Song song;

    public PlayNextTask(Activity provider, Song song) {
        this.activity = provider;
        this.song = song;
    }

    @Override
    public final void execute() {
        PlaybackController.playNext(activity, MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
    }

}
