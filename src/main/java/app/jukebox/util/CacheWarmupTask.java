/*
 * Background task whose only effect is reading two static fields. If PlaybackController and
 * AnalyticsReporter are not yet initialized, that first access makes the JVM initialize them on
 * the background thread.
 */
package app.jukebox.util;

import android.content.Context;

import app.analytics.AnalyticsReporter;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;

import java.util.WeakHashMap;

public final class CacheWarmupTask implements JobRunner.BackgroundTask {
    public static final CacheWarmupTask INSTANCE = new CacheWarmupTask();


    // Only touches the shared static holders
    @Override
    public final void execute() {
        WeakHashMap<Context, PlaybackController.ServiceBinder> connections = PlaybackController.connectionMap;
        Stopwatch stopwatch = AnalyticsReporter.stopwatch;
    }

}
