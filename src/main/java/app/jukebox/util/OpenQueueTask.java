/*
 * Runs on the job runner. It posts the queue to the service's handler as an OPEN message, then
 * keeps heartbeat counts in AppPrefs and queues more background jobs. The steps after the post run
 * even when the service has no handler.
 */
package app.jukebox.util;

import com.aldelia.jukebox.MusicService;

import app.analytics.AnalyticsReporter;
import app.core.analytics.AnalyticsTask;
import app.runtime.AppLog;
import app.runtime.JobRunner;

/**
 * Background job that has the service open the play queue, counts heartbeats in "aaq" and reports
 * analytics events.
 */
public final class OpenQueueTask implements JobRunner.BackgroundTask {
    public final MusicService service;
    public final PlaybackController.PlayQueue queue;

    public OpenQueueTask(MusicService service, PlaybackController.PlayQueue queue) {
        this.service = service;
        this.queue = queue;
    }

    @Override
    public final void execute() {
        try {
            // Posts to the service only when its handler exists.
            if (service.handler != null)
                service.handler.obtainMessage(PlaybackSession.OPEN, queue).sendToTarget();
            // Sent on every run, before the count changes.
            AnalyticsReporter.reportEvent("Heartbeat");
            // The count starts from 1 when "aaj" is set and from 0 otherwise. With "aaj" true and
            // nothing stored, the first run stores 2 and at once reports "Heartbeat2".
            int count = AppPrefs.getInt("aaq", AppPrefs.getBoolean("aaj", false) ? 1 : 0) + 1;
            AppPrefs.putInt("aaq", count);
            // Reports "Heartbeat2" only when the count is exactly 2.
            if (AppPrefs.getInt("aaq", AppPrefs.getBoolean("aaj", false) ? 1 : 0) == 2)
                AnalyticsReporter.reportEvent("Heartbeat2");
            // CacheWarmupTask is queued only while "aaj" is false; AnalyticsTask is queued on
            // every run that gets this far.
            if (!AppPrefs.getBoolean("aaj", false))
                JobRunner.runInBackground(CacheWarmupTask.INSTANCE);
            JobRunner.runInBackground(AnalyticsTask.instance);
        } catch (Exception e) {
            // Any failure is logged, and the steps after it in this run are skipped.
            AppLog.logError(e);
        }
    }
}
