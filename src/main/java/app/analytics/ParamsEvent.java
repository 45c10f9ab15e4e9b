/*
 * A value object for the background queue that pairs an event name with a raw Map of parameters,
 * both fixed at construction.
 */
package app.analytics;

import app.runtime.JobRunner;

import java.util.Map;

/**
 * Background task that holds an event name and a parameter map; execute() does nothing.
 */
public final class ParamsEvent implements JobRunner.BackgroundTask {
    public final String eventName;

    /**
     * Raw type: keys and values are unchecked, and the map is stored as given.
     */
    public final Map params;

    @Override
    public final void execute() {
    }

    public ParamsEvent(String eventName, Map params) {
        this.eventName = eventName;
        this.params = params;
    }
}
