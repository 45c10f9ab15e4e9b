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
     * Runs only while isFavorite() is true. Otherwise it returns before reading the current id or
     * reporting analytics.
     */
    @Override
    public final void execute() {
        PlayerFragment fragment = this.fragment;
        Activity activity = this.activity;
        boolean isFav = fragment.isFavorite();
        if (!isFav) return;
        long id = PlaybackController.getCurrentAudioId();
        // A failure is logged and toasted. The event is reported only when the editor opens.
        try {
            ActivityEditRingtone.D(activity, id, false);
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
