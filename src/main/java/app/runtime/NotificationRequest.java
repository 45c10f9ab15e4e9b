package app.runtime;

import android.app.Notification;
import android.app.Service;

/**
 * Holds a single request handled by {@link NotificationHandler}.
 */

public class NotificationRequest {
    /**
     * Chooses the handler operation: 0 cancel, 1 start foreground, 2 notify, 3 stop foreground.
     * Other values do nothing.
     */
    public int action;

    public Service service;
    public Notification notification;
    public String tag;
    public ServiceCallback callback;

    public int notificationId;
    public boolean removeNotification;

    /**
     * Foreground service type passed to startForeground on newer Android versions.
     */
    public int foregroundServiceType;

    public NotificationRequest() {
    }

    public NotificationRequest(EmptyBase base) {
    }
}
