package app.runtime;

/**
 * Marker interface; NotificationHandler casts any non-null callback to NotificationEnsurer.
 */
public interface ServiceCallback {
}
