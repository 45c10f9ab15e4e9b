/*
 * A message-queue consumer that carries out notification requests. Each message is cast to
 * NotificationRequest, and its action code selects one of four operations: cancel a notification,
 * start the service in the foreground, update a notification, or stop foreground. The
 * NotificationManager is looked up in the constructor, and again on the first message if
 * AppContext.app was null at construction. Any failure is logged, and that message is then
 * dropped.
 */
package app.runtime;

import android.app.NotificationManager;
import android.content.Context;

import app.jukebox.util.NotificationEnsurer;

/**
 * Processes {@link NotificationRequest}s: cancels or posts notifications and starts or stops
 * foreground services.
 */

public class NotificationHandler extends MessageQueueThread {
    public NotificationManager notificationManager;

    public NotificationHandler() {
        AppContext app = AppContext.app;
        if (app != null) {
            notificationManager =
                    (NotificationManager) app.getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public void process(Object message) {
        NotificationRequest request = (NotificationRequest) message;
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) AppContext.app.getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }
        try {
            // Action codes outside 0 to 3 do nothing. Case 2 comes last, so its missing break has
            // no effect.
            switch (request.action) {
                case 0: // cancel
                    notificationManager.cancel(request.notificationId);
                    break;
                case 1: // start foreground
                    // From Android 10, the three-argument form is used so that the request's
                    // foregroundServiceType is passed along.
                    if (DeviceUtils.isAndroid10OrLater()) {
                        request.service.startForeground(request.notificationId, request.notification, request.foregroundServiceType);
                    } else {
                        request.service.startForeground(request.notificationId, request.notification);
                    }
                    AppLog.logWarning(request.tag + ", started in the foreground");
                    // After the service goes to the foreground, a non-null callback is cast to
                    // NotificationEnsurer and asked to ensure its notification.
                    if (request.callback != null) {
                        ((NotificationEnsurer) request.callback).ensureNotification();
                    }
                    break;
                case 3: // stop foreground
                    AppLog.logWarning(request.tag + ", stopped in the foreground");
                    // removeNotification decides whether the notification is also removed when the
                    // service leaves the foreground.
                    request.service.stopForeground(request.removeNotification);
                    break;
                case 2: // update
                    notificationManager.notify(request.notificationId,
                            request.notification);
            }
        } catch (Throwable t) {
            AppLog.logError(t);
        }
    }

}
