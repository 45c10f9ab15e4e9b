/*
 * Background task that blocks on PlaybackSession.sendQueue forever and records each item that has
 * both a track and a target into play history, passing 6. Failures in recording or in taking from
 * the queue are logged and the loop continues.
 */
package app.jukebox.util;

import com.aldelia.jukebox.MusicApp;

import app.library.album.Song;
import app.media.PlayHistoryRecorder;
import app.runtime.AppLog;
import app.runtime.JobRunner;

public final class MediaSendWorker implements JobRunner.BackgroundTask {

    /**
     * Single shared instance, since execute never returns.
     */
    public static final MediaSendWorker instance = new MediaSendWorker();

    // Takes queued items forever; errors are logged and the loop goes on.
    @Override
    public final void execute() {
        while(true) {
            try {
                PlaybackSession.QueuedItem item = PlaybackSession.sendQueue.take();
                Song song = item.track;
                if (song != null && item.target != null) {
                    try {
                        PlayHistoryRecorder.record(MusicApp.instance, song, 6);
                    }catch (Throwable e){
                        AppLog.logError(e);
                    }
                }
            }catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }
}
