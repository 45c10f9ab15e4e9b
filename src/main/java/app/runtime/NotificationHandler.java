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

    /**
     * The manager is looked up only if the app context exists. Otherwise process() looks it up
     * when the first request arrives.
     */
    public NotificationHandler() {
        AppContext app = AppContext.app;
        if (app != null) {
            notificationManager =
                    (NotificationManager) app.getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public void process(Object o) {
        NotificationRequest st = (NotificationRequest) o;
        // This lookup runs outside the try block, so AppContext.app must be set before the first
        // request is processed.
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) AppContext.app.getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }
        try {
            switch (st.action) {
                case 0: // cancel
                    notificationManager.cancel(st.notificationId);
                    break;
                case 1: // start foreground
                    // The overload that takes a foreground service type is used on Android 10 and
                    // later only.
                    if (DeviceUtils.isAndroid10OrLater()) {
                        st.service.startForeground(st.notificationId, st.notification, st.foregroundServiceType);
                    } else {
                        st.service.startForeground(st.notificationId, st.notification);
                    }
                    AppLog.logWarning(st.tag + ", started in the foreground");
                    // A callback must be a NotificationEnsurer; any other type throws and the
                    // error is logged.
                    if (st.callback != null) {
                        ((NotificationEnsurer) st.callback).ensureNotification();
                    }
                    break;
                case 3: // stop foreground
                    AppLog.logWarning(st.tag + ", stopped in the foreground");
                    // removeNotification decides whether stopping foreground also removes the
                    // notification.
                    st.service.stopForeground(st.removeNotification);
                    break;
                case 2: // update
                    notificationManager.notify(st.notificationId,
                            st.notification);
            }
        } catch (Throwable t) {
            AppLog.logError(t);
        }
    }

}
