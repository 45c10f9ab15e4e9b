/*
 * A stateless background job that calls AnalyticsReporter.reportLibraryStats; the single shared
 * INSTANCE serves every submission.
 */
package app.analytics;

import app.runtime.JobRunner;

/**
 * Background task that reports the library size (AnalyticsReporter.reportLibraryStats).
 */
public final class LibraryStatsTask implements JobRunner.BackgroundTask {
    public static final LibraryStatsTask INSTANCE = new LibraryStatsTask();

    @Override
    public final void execute() {
        AnalyticsReporter.reportLibraryStats();
    }
}
