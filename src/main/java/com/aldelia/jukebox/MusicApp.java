/*
 * Sets up the theme, monetization settings, logging, locale and image loader for the whole
 * process. onCreate applies the saved theme, builds the ad and premium configuration, and
 * schedules initDeferred to run 100 ms later. initApp and the ON_START callback both call
 * initImageLoader, which uses the initialized flag and the lock so that setup runs once per
 * foreground session, and ON_STOP clears that flag. attachBaseContext swaps in a configured
 * context before the application uses its resources. createLogSetup supplies the header written to
 * the log and a writer that is told whether the day has changed since the last log.
 */
package com.aldelia.jukebox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.aldelia.jukebox.activities.MainActivity;
import com.jukebox.music.player.R;
import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import app.common.base.AppSetup;
import app.common.data.Hooks;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.CacheWarmupTask;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.LocaleUpdater;
import app.runtime.LogWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import e.s.d.h_2;
import e.s.d.i_2;

import g.a.a.a;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide application object. It observes the process lifecycle so image loader setup runs
 * again when the app returns to the foreground.
 */
public class MusicApp extends AppContext implements LifecycleObserver  {

    /**
     * Set in onCreate and initApp. The log setup reads it, and initImageLoader does nothing while
     * it is null.
     */
    public static MusicApp instance;
    /**
     * True once the image loader has been set up for the current foreground session.
     */
    public boolean initialized;

    /**
     * Guards initImageLoader so the background call from initApp and the foreground callback can't
     * both run setup.
     */
    public static final Object lock;

    static {
        a.a(-2027473756353L);
        lock = new Object();
    }

    @Override
    public void onTeardown() {
    }

    @Override
    public void initDeferred() {
        AppSetup.init(this);
        AppSetup.register(this, a.a(-1739710947521L));
        AppSetup.register(this, a.a(-1769775718593L));
        AppSetup.register(this, a.a(-1804135456961L));
        AppSetup.register(this, a.a(-1855675064513L));
        AppSetup.register(this, a.a(-1915804606657L));
    }

    @Override
    public void initApp() {
        // Stored before the background job is queued, because initImageLoader skips setup while
        // instance is null.
        instance = this;
        // Image loader setup runs off the main thread. initImageLoader skips work once initialized
        // is set.
        JobRunner.runInBackground(this::initImageLoader);
        AppSetup.init(this);
        AppContext.appStarted = true;
    }

    public boolean isPremiumUser() {
        boolean isPremium ;
        try {
            // Any exception from the premium check counts as not premium, so a failing check does
            // not break the foreground callback.
            isPremium =  h_2.b();
        } catch ( Exception e) {
            AppLog.logException(e);
            isPremium = false;
        }
        return isPremium;
    }

    @Override
    public boolean initServices() {
        // Loads preferences first, then starts the cache task off the main thread.
        AppPrefs.getPrefs();
        JobRunner.runInBackground(CacheWarmupTask.INSTANCE);
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Attaches a context built from the configuration that ConfigUtils.localizeConfig returns,
        // so resources read through the application use that configuration.
        Configuration overrideConfiguration = ConfigUtils.localizeConfig(newBase,
                newBase.getResources().getConfiguration());
        Context context = newBase.createConfigurationContext(overrideConfiguration);
        super.attachBaseContext(context);

        // The locale update runs after attaching, in the background.
        JobRunner.runInBackground(LocaleUpdater.INSTANCE);
    }

    @Override
    public Locale getAppLocale() {
        try {
            // Catches Throwable, so errors as well as exceptions make this return null.
            return ConfigUtils.getLocale( AppContext.appContext);
        } catch (Throwable e) {
            AppLog.logException(e);
            return null;
        }
    }

    @Override
    public boolean isLoggingEnabled() {
        // Logging is always on, and shouldLog lets every message through.
        return true;
    }

    @Override
    public boolean shouldLog(String tag, String message, Throwable error) {
        return true;
    }

    @Override
    public void installHooks() {
        Hooks.Callback callback = new Hooks.Callback() {
        };
        // Installs the empty callback only when none is set, so a callback set earlier is kept.
        if (Hooks.callback == null)
            Hooks.callback = callback;
    }

    @Override
    public void onStartup() {
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public String getPackageName() {
        return a.a(-1632336765121L);
    }

    @Override
    public AppLog.Setup createLogSetup() {
        return new AppLog.Setup() {
            public void logHeader() {
                // Logs the app version name and code, the device model, the device name in upper
                // case, the manufacturer, the OS release and one system property. Any failure is
                // swallowed, so a missing package only drops the header.
                try {
                    PackageInfo packageInfo = MusicApp.instance.getPackageManager().getPackageInfo(a.a(-34608931009L), 0);
                    AppLog.log(a.a(-141983113409L) + packageInfo.versionName + a.a(-219292524737L) + packageInfo.versionCode);
                    String release = Build.VERSION.RELEASE;
                    String model = Build.MODEL;
                    String device = Build.DEVICE.toUpperCase();
                    AppLog.log(a.a(-236472393921L) + model + a.a(-275127099585L) + device + a.a(-288012001473L) + Build.MANUFACTURER
                            + a.a(-313781805249L) + release);
                    String property = System.getProperty(a.a(-369616380097L));
                    AppLog.log(a.a(-416861020353L) + property);
                } catch (Exception e) {
                }
            }

            public LogWriter createWriter() {
                // Compares today's day of the month with the one stored when the last writer was
                // made. For example, last 14 and today 15 give newDay true and store 15, while the
                // same day gives false.
                int lastDay = AppPrefs.getLastLogDay();
                int today = new Date().getDate();
                boolean newDay;
                // A new log file is started once per day
                if (today != lastDay) {
                    newDay = true;
                    AppPrefs.setLastLogDay(today);
                } else {
                    newDay = false;
                }
                // Returns null if getting the file or opening the writer throws IOException or
                // NullPointerException.
                LogWriter writer = null;
                try {
                    File file = AppLog.getLogFile(MusicApp.instance);
                    writer = new LogWriter(MusicApp.instance, file, newDay);
                } catch (IOException | NullPointerException e) {
                }
                return writer;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Subscribes to process-wide lifecycle events, which are delivered to the ON_START and
        // ON_STOP methods below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);


        // Runs in Application.onCreate, before any activity is created, so the first screen
        // already uses the saved theme.
        applyTheme();
        configurePremiumHelper();

        // Deferred setup runs 100 ms later instead of inside onCreate.
        JobRunner.runDelayed(this::initDeferred, 100);
    }

    public final void applyTheme() {
        // Chooses the dark or light theme from the saved theme's isDark.
        if (ThemeHelper.loadSavedTheme().isDark())
            MediaUtils.useDarkTheme();
        else
            MediaUtils.useLightTheme();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // Clearing the flag makes the next ON_START run image loader setup again.
        initialized = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // For premium users, calls refreshAdState each time the app comes to the foreground.
        if (isPremiumUser())
            MediaUtils.refreshAdState();

        // This unlocked check is a fast path, and initImageLoader checks again under the lock.
        if (!initialized)
            initImageLoader();
    }

    public void initImageLoader() {
        // The outer check avoids the lock once setup is done. The inner check stops a thread that
        // waited on the lock from repeating setup that another thread just finished.
        if (!initialized) {
            synchronized (lock) {
                if (!initialized && instance != null) {
                    DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
                    // Memory caching becomes the default for every display call that does not pass
                    // its own options.
                    displayOptionsBuilder.cacheInMemory(true);
                    ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(instance);
                    configBuilder.defaultDisplayImageOptions(displayOptionsBuilder.build());
                    ImageLoader.getInstance().init(configBuilder.build());
                    // Turns off the image loader library's own logging.
                    L.writeDebugLogs(false);
                    L.disableLogging();
                    L.writeLogs(false);
                    // Set last, so if init throws, the flag stays false and the next call tries
                    // again.
                    initialized = true;
                }
            }
        }
    }

    public final void configurePremiumHelper() {
        // Each ad format gets its own id string, and the result is passed into the premium
        // configuration below.
        AdManagerConfiguration adManagerConfiguration = new AdManagerConfiguration.Builder()
                .bannerAd(a.a(-459810693313L))
                .interstitialAd(a.a(-627314417857L))
                .rewardedAd(a.a(-794818142401L))
                .nativeAd(a.a(-962321866945L))
                .exitNativeAd(a.a(-1129825591489L))
                .exitBannerAd(a.a(-1297329316033L))
                .build();

        // Configured with MainActivity, three layout resources, the ad configuration built above,
        // and the terms and privacy strings read from resources, along with several numeric and
        // boolean settings.
        PremiumHelperConfiguration.a builder = new PremiumHelperConfiguration.a(false);
        builder.d(MainActivity.class);
        builder.o(R.layout.activity_start_like_pro);
        builder.i(R.layout.activity_relaunch_premium);
        builder.h(R.layout.activity_relaunch_premium_one_time);
        builder.c(a.a(-1464833040577L));
        builder.g(e.s.d.y.c.g_2.b_2.VALIDATE_INTENT);
        builder.a(adManagerConfiguration);
        builder.n(true);
        builder.l(240L, e.s.d.v.b_2.b_3.GLOBAL);
        builder.k(120L);
        builder.p(getString(R.string.zipoapps_terms_conditions));
        builder.f(getString(R.string.zipoapps_privacy_policy));
        builder.m(true);


        builder.j(e.s.d.v.b_2.p_3, e.s.d.y.a.a.a_2.IN_APP_REVIEW);
        builder.j(e.s.d.v.b_2.D, true);
        builder.e(true);
        builder.j(e.s.d.v.b_2.F, true);
        builder.j(e.s.d.v.b_2.G, true);
        builder.j(e.s.d.v.b_2.s, false);

        // The configuration is built and handed over only after every setting has been applied,
        // using this application as the context.
        i_2.h(this, builder.b());
    }

    @Override
    public void onCrash(Throwable throwable) {
    }

}
