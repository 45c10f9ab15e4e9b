/*
 * Main-thread task, shared through INSTANCE, that calls stop on AppContext.instance.
 */
package app.runtime;

public final class ServiceStopTask implements JobRunner.MainTask {
    public static final ServiceStopTask INSTANCE;

    @Override
    public final void execute() {
        AppContext.instance.stop();
    }

    static {
        INSTANCE = new ServiceStopTask();
    }
}
