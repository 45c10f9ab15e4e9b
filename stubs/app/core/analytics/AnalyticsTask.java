package app.core.analytics;

import app.runtime.JobRunner;

/**
 * Stand-in for the analytics upload job (third-party analytics, not part of the tree). Does
 * nothing.
 */
public final class AnalyticsTask implements JobRunner.BackgroundTask {
    public static final AnalyticsTask instance = new AnalyticsTask();

    @Override
    public void execute() {
    }
}
