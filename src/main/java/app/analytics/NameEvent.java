/*
 * A background task that holds an event name, but its execute method is empty, so running it does
 * nothing.
 */
package app.analytics;

import app.runtime.JobRunner;

public final class NameEvent implements JobRunner.BackgroundTask {
    public final String eventName;

    @Override
    public final void execute() {
    }

    public NameEvent(String eventName) {
        this.eventName = eventName;
    }
}
