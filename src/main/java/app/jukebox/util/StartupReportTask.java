/*
 * Background job for app startup. It waits ten seconds, sends the library stats, then sends an
 * event with no parameters. Last, it stores the saved theme id in the analytics prefs under a
 * decoded key.
 */
package app.jukebox.util;

import app.analytics.AnalyticsReporter;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import strings.encoded.codec.StringDecoder;

import java.util.HashMap;

/**
 * Background job that waits, reports library stats, then reports an event and updates prefs with
 * the saved theme.
 */
public final class StartupReportTask implements JobRunner.BackgroundTask {
    /**
     * Shared instance: execute keeps no fields, so one object serves every run.
     */
    public static final StartupReportTask INSTANCE = new StartupReportTask();


    @Override
    public final void execute() {
        try {
            // The job's thread is blocked for 10 s. If interrupted, the stats report is skipped
            // but the remaining steps still run.
            Thread.sleep(10000L);
            AnalyticsReporter.reportLibraryStats();
        } catch (InterruptedException e) {
            AppLog.logError(e);
        }

        // The event is sent with an empty parameter map.
        HashMap reportingEvent = new HashMap();
        AnalyticsReporter.reportEventWithParams("InterAvail", reportingEvent);
        // The key comes from StringDecoder, and the value is the id of the theme that ThemeHelper
        // loads from saved settings.
        AnalyticsReporter.updatePrefs(StringDecoder.decode(-2005644814943L), ThemeHelper.loadSavedTheme().getThemeId());
    }

}
