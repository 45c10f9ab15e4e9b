/*
 * Starts MusicService once with a notification command intent, reusing the intent stored on the
 * service or building one aimed at MusicService, and records success in the service's shown flag.
 */
package app.jukebox.util;

import android.content.ComponentName;
import android.content.Intent;

import com.aldelia.jukebox.MusicService;

import app.runtime.AppLog;
import app.runtime.LogTags;
import app.runtime.ServiceCallback;

public final class NotificationEnsurer implements ServiceCallback {
    public final MusicService service;

    public NotificationEnsurer(MusicService service) {
        this.service = service;
    }

    @Override
    public final void ensureNotification() {
        if (service.notificationShown)
            return;
        try {
            Intent intent = service.notificationIntent;
            if (intent == null) {
                intent = new Intent("com.aldelia.jukebox.musicservicecommand_f_a");
                intent.setComponent(new ComponentName(service, MusicService.class));
            }
            service.startService(intent);

            // The intent and flag are stored only after startService returns, so an
            // IllegalStateException (Android refuses some background starts this way) leaves the
            // flag false and the next call tries again.
            service.notificationIntent = intent;
            service.notificationShown = true;
            LogTags.logForeground("ensured notification");
        } catch (IllegalStateException e) {
            AppLog.logError(e);
        }
    }
}
