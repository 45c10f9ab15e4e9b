/*
 * Background task run from MusicBaseActivity on resume and on service connection; it gathers
 * queue, session state, history, current track and playback state into one PlayerStateJson and
 * hands it to the owner on the main thread.
 */
package app.ui.actions;

import com.aldelia.jukebox.MusicService;

import app.jukebox.util.PlaybackController;
import app.jukebox.util.PlaybackSession;
import app.media.actions.MediaUtils;
import app.playlist.ops.PlayerStateJson;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.Objects;

import org.json.JSONException;

/** Builds a playback‑state JSON snapshot and notifies listeners. */
public final class PlaybackStateReporter implements JobRunner.BackgroundTask {

    public final MusicBaseActivity owner;

    public PlaybackStateReporter(MusicBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        Objects.requireNonNull(owner);
        try {
            PlayerStateJson state = new PlayerStateJson();
            state.put("s", PlayerStateJson.encode(PlaybackController.getQueue()));
            // When the digest equals the marker string "!^!", nothing is built or posted.
            if (!state.digest().equals("!^!")) {
                state.digest();

                // Key "a" is left out when the service reference is empty and is an empty string
                // when the service has no session.
                MusicService service = PlaybackController.serviceRef.get();
                String stateData;
                if (service != null) {
                    PlaybackSession session = service.playbackSession;
                    if (session != null) {
                        stateData = session.getStateData();
                    } else {
                        stateData = "";
                    }
                } else {
                    stateData = null;
                }
                if (stateData != null) {
                    state.put("a", stateData);
                }

                // Key "h" follows the same rule with history data, reading serviceRef again rather
                // than reusing the service read above.
                String historyData = null;
                MusicService historyService = PlaybackController.serviceRef.get();
                if (historyService != null) {
                    PlaybackSession session = historyService.playbackSession;
                    historyData = session != null ? session.getHistoryData() : "";
                }
                if (historyData != null) {
                    state.put("h", historyData);
                }

                MusicService trackService = PlaybackController.serviceRef.get();
                PlaybackSession session;
                long trackId;
                // Key "b" holds the looked-up current track and is left out when there is no
                // service, no session, or the id is -1.
                if (trackService != null && (session = trackService.playbackSession) != null) {
                    trackId = session.getCurrentTrackId();
                } else {
                    trackId = -1L;
                }
                if (trackId != -1L) {
                    state.put("b", MediaUtils.lookupTrack(trackId).toString());
                }
                state.put("c", PlaybackController.getPlaybackState());
                // Listeners run on the main thread, never on this background thread.
                JobRunner.postOnMainThread(() -> owner.notifyMetadata(state));
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }
}
