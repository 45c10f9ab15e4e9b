/*
 * Background job that removes a batch of track ids from the app's own playback and statistics
 * stores, then notifies the rest of the app. Each element of the list is cast to Long, so the list
 * must hold boxed long ids.
 */
package app.media.actions;

import android.widget.Toast;

import com.aldelia.jukebox.MusicService;

import app.jukebox.util.db.RecentHistoryStore;
import app.jukebox.util.db.SongPlayCountStore;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.PlaybackSession;
import app.runtime.JobRunner;
import app.runtime.NamedHandler;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Removes each track from playback, the recent history and the play counts before broadcasting
 * and toasting.
 */
public final class DeleteSelectedTracksTask implements JobRunner.BackgroundTask {
    public final ArrayList trackIds;

    public DeleteSelectedTracksTask(ArrayList trackIds) {
        this.trackIds = trackIds;
    }

        @Override
        public final void execute() {
            ArrayList trackIds = this.trackIds;
            Iterator it = trackIds.iterator();
            while (it.hasNext()) {
                // A non-Long element throws ClassCastException and stops the loop partway, with
                // the earlier ids already removed.
                Long trackId = (Long) it.next();
                PlaybackController.removeTrack(trackId.longValue());
                RecentHistoryStore.getInstance().removeTrack(trackId.longValue());
                SongPlayCountStore.getInstance().removeTrack(trackId.longValue());
            }
            MediaUtils.sendMediaDbUpdatedBroadcast();
            // The plural resource chooses its wording from trackIds.size(), so a count of 1 and a
            // count of 3 can select different plural forms.
            ReceiverUtils.showToast(MediaUtils.getQuantityStringSafe(com.jukebox.music.player.R.plurals.nnntracksdeleted, trackIds.size()), Toast.LENGTH_SHORT);
            // The queue-changed command is sent only when the service is alive and has a handler;
            // otherwise this step is skipped without notice.
            MusicService musicService = PlaybackController.serviceRef.get();
            if (musicService != null) {
                NamedHandler namedHandler = musicService.handler;
                if (namedHandler != null) {
                    namedHandler.sendCommand(PlaybackSession.QUEUE_CHANGED);
                }
            }
        }
}
