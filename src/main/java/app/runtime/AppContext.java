/*
 * Serves as the application base class. It publishes itself through several static fields as early
 * as attachBaseContext, keeps a main-looper Handler, and runs overridable hooks in a fixed order
 * in onCreate. The base hooks do nothing or return neutral values, so behaviour comes from a
 * subclass. The statics stay null until the system has attached the application.
 */
package app.runtime;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the application object: holds the process-wide statics (the application, its context and
 * a handler on the main looper) and runs the start hooks that the app overrides.
 */
public class AppContext extends Application {
    public static AppContext instance;
    public static AppContext app;
    public static Context context;
    public static Context appContext;
    public static Handler handler;
    public static Handler mainHandler;
    /**
     * Set last in onCreate, after every hook has returned; it is volatile, so other threads see it
     * once it is written.
     */
    public static volatile boolean initialized;
    public static volatile boolean appStarted;
    public static Stopwatch startTimer;
    public static final Map<String, Boolean> boundServices = new HashMap<>();
    public boolean foreground;
    /** Whether the app targets API 30 or later; read once by PlaylistDeleteTask. */
    public Boolean targetSdk30;

    static {
        // Runs at class load, so the handler exists even before the application object is created.
        reset();
    }

    /**
     * A new handler on the main looper under both names.
     */
    public static void reset() {
        handler = new Handler(Looper.getMainLooper());
        // Both fields refer to the same Handler, so posting through either lands on the main
        // thread.
        mainHandler = handler;
    }

    public static String resourceString(int resId) {
        // Needs context, which is null until attachBaseContext has run.
        return context.getString(resId);
    }

    /**
     * Falls back to the current time when the package info can't be read.
     */
    public static long getInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).firstInstallTime;
        } catch (Throwable err) {
            // Any failure, including a null context, gives the current time, so callers always get
            // a value.
            return System.currentTimeMillis();
        }
    }

    /**
     * Binds the service off the main thread once the app is started; see ServiceStarter.
     */
    public static void startService(Object token, Class serviceClass, Intent intent) {
        JobRunner.runInBackground(new ServiceStarter(serviceClass, intent));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here already, so tasks posted from attachBaseContext find the application.
        instance = this;
        app = this;
        context = this;
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = this;
        context = this;
        appContext = this;
        startTimer = new Stopwatch();
        startTimer.start();
        // The log listener is installed before the hooks, so anything they log already goes
        // through it.
        AppLog.setListener(createLogSetup());
        installHooks();
        initApp();
        initServices();
        onStartup();
        initialized = true;
    }

    public void prepare() {
    }

    public void stop() {
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public Locale currentLocale() {
        return getAppLocale();
    }

    public boolean hasCustomLocale() {
        // With the base getAppLocale returning null, this is false and currentLocale is null until
        // a subclass overrides getAppLocale.
        return getAppLocale() != null;
    }

    public void reportCrash(Throwable error) {
        // Logs first, then hands the error to the onCrash hook, which is empty in this class.
        AppLog.logError(error);
        onCrash(error);
    }

    public Locale getAppLocale() {
        return null;
    }

    public AppLog.Setup createLogSetup() {
        return null;
    }

    public void onTeardown() {
    }

    public void initDeferred() {
    }

    public void initApp() {
    }

    public boolean initServices() {
        return false;
    }

    public void installHooks() {
    }

    public void onStartup() {
    }

    public void onShutdown() {
    }

    public void onCrash(Throwable throwable) {
    }

    public boolean isLoggingEnabled() {
        return false;
    }

    public boolean shouldLog(String tag, String message, Throwable error) {
        return false;
    }
}
