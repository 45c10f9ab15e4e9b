/*
 * A value object for the background queue that carries an event name, a numeric value and that
 * value's currency string. All three are final and set once by the constructor.
 */
package app.analytics;

import app.runtime.JobRunner;

/**
 * Background task that holds an event name, a value and its currency; execute() does nothing.
 */
public final class ValueEvent implements JobRunner.BackgroundTask {
    public final String eventName;

    public final double value;

    public final String currency;

    @Override
    public final void execute() {
    }

    public ValueEvent(String eventName, double value, String currency) {
        this.eventName = eventName;
        this.value = value;
        this.currency = currency;
    }
}
