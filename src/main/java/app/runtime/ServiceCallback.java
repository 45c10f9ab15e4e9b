package app.runtime;

/**
 * Called after the service went foreground; NotificationHandler casts any non-null callback to
 * NotificationEnsurer.
 */
public interface ServiceCallback {
    void ensureNotification();
}
