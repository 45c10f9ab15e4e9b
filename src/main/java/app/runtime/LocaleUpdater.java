/*
 * A background task that sets MediaUtils.resources to match the app's current locale. When a
 * locale is set, it copies the app configuration, applies the locale, and takes resources from a
 * context built for that copy. When no locale is set, it uses the app's own resources. INSTANCE
 * serves all callers because the task has no state.
 */
package app.runtime;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.media.actions.MediaUtils;

import java.util.Locale;

public final class LocaleUpdater implements JobRunner.BackgroundTask {
    public static final LocaleUpdater INSTANCE = new LocaleUpdater();

    @Override
    public final void execute() {
        Locale locale = AppContext.app.currentLocale();
        if (locale != null) {
            Configuration configuration = AppContext.app.getResources().getConfiguration();
            // Working on a copy leaves the app's own configuration unchanged.
            Configuration localized = new Configuration(configuration);
            ReceiverUtils.setLocale(localized, locale);
            Context context = AppContext.app.createConfigurationContext(localized);
            Resources resources = context.getResources();
            MediaUtils.resources = resources;
        } else {
            Resources resources = AppContext.app.getResources();
            MediaUtils.resources = resources;
        }
    }
}
