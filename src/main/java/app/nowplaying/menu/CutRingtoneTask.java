package app.nowplaying.menu;

import android.app.Activity;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;

/**
 * Background task to cut/edit current song as ringtone
 */
public final class CutRingtoneTask implements JobRunner.BackgroundTask {

    public final NowPlayingFragment fragment;
    public final Activity activity;

    public CutRingtoneTask(NowPlayingFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Runs from the cut button (shown while isFavorite() is true) and from the menu's cut item
     * (shown while it is false) alike.
     */
    @Override
    public final void execute() {
        Activity activity = this.activity;
        long id = PlaybackController.getCurrentAudioId();
        // A failure is logged and toasted. The event is reported only when the editor opens.
        try {
            ActivityEditRingtone.openCutter(activity, id, false);
            app.analytics.AnalyticsReporter.reportEvent("menu_cut_ringtone");
        } catch (Exception e) {
            try {
                AppLog.logError(e);
            } catch (Exception e2) {
            }
            MediaUtils.showPlayingSongToast();
        }
    }
}
