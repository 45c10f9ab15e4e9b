/*
 * Base for music screens that keeps them bound to the playback service and fans service broadcasts
 * out to registered ResultCallback listeners. onStart starts and binds MusicService, records the
 * binder in PlaybackController.connectionMap and registers the receiver; onStop unbinds, and
 * onDestroy unregisters the receiver and clears listeners. Each resume or service connection runs
 * PlaybackStateReporter in the background, whose snapshot returns through notifyMetadata.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.aldelia.jukebox.MusicService;

import activity.BaseListActivity;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.player.callback.ResultCallback;
import app.playlist.ops.PlayerStateJson;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.LogTags;
import app.runtime.ReceiverUtils;
import app.service.BinderUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONException;

public abstract class MusicBaseActivity extends BaseListActivity implements ServiceConnection, ResultCallback {
    /**
     * Page key that getPageKey returns for any subclass that does not override it.
     */
    static final int PAGE_KEY = 1;

    /**
     * Callbacks for metadata, refresh, playlist and theme events; null entries are skipped on
     * dispatch, and the list is cleared in onDestroy.
     */
    public final ArrayList<ResultCallback> listeners = new ArrayList<>();
    /**
     * Set in onStart; null when binding failed or after onStop has unbound.
     */
    public PlaybackController.ServiceHandle serviceBinding;
    public MusicBroadcastReceiver receiver;

    @Override
    public int getPageKey() {
        return PAGE_KEY;
    }

    /**
     * Pushes a playback snapshot to every non-null listener through onResult;
     * PlaybackStateReporter posts it to the main thread, and the receiver calls it for metadata
     * broadcasts.
     */
    public void notifyMetadata(PlayerStateJson payload) {
        for(ResultCallback listener : listeners) {
            if(listener != null) listener.onResult(payload);
        }
    }

    public void scheduleRefresh() {
        JobRunner.runOnMainThread(new FragmentShowTask(this));
    }

    public void addListener(ResultCallback listener) {
        listeners.add(listener);
    }

    /**
     * A missing item (findItem returning null) or any other failure is swallowed, leaving the menu
     * unchanged.
     */
    public void setMenuItemTitle(Menu menu, int menuId, int title) {
        try {
            MenuItem item = menu.findItem(menuId);
            item.setTitle(MediaUtils.getStringSafe(title));
        } catch (Throwable e) {

        }
    }

    public void setTextFromResource(TextView view, int stringId) {
        try {
            view.setText(MediaUtils.getStringSafe(stringId));
        } catch (Throwable e) {

        }
    }

    /**
     * Replaces the base context with one built from the localized configuration, so resources load
     * in the chosen locale; applyOverrideConfiguration is only allowed before the activity's
     * resources are first read, which is why it runs here.
     */
    @Override
    public void attachBaseContext(Context base) {
        Resources res = base.getResources();
        Configuration config = ConfigUtils.localizeConfig(base, res.getConfiguration());

        applyOverrideConfiguration(config);
        Context wrapped = base.createConfigurationContext(config);
        super.attachBaseContext(wrapped);
    }

    @Override
    public void onCreate(Bundle state) {
        // Theme is applied before super.onCreate, ahead of any view creation.
        ThemeHelper.ThemeItem theme = ThemeHelper.loadSavedTheme();
        ThemeHelper.applyNightTheme(this, theme);

        super.onCreate(state);

        // The volume keys control the music stream while this screen is in front.
        receiver = new MusicBroadcastReceiver(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReceiverUtils.unregisterReceiver(this, receiver);
        listeners.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        JobRunner.runInBackground(new PlaybackStateReporter(this));
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder obj) {
        // The binder is checked, but the service object itself comes from the static
        // MusicService.instance.
        BinderUtils.validateBinder(obj);

        MusicService service = MusicService.instance;
        if (service != null) {
            // Held weakly so PlaybackController does not keep a destroyed service alive;
            // PlaybackStateReporter reads it through serviceRef.get().
            PlaybackController.serviceRef = new WeakReference<>(service);
        }

        JobRunner.runInBackground(new PlaybackStateReporter(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Must list every action that MusicBroadcastReceiver.onReceive switches on, or that branch
        // never runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldelia.jukebox.playstatechanged2");
        filter.addAction("com.aldelia.jukebox.metachanged2");
        filter.addAction("com.aldelia.jukebox.queuechanged2");
        filter.addAction("com.aldelia.jukebox.refresh");
        filter.addAction("com.aldelia.jukebox.playlistchanged2");
        filter.addAction("com.aldelia.jukebox.trackerror");
        filter.addAction("com.aldelia.jukebox.shufflemodechanged");
        filter.addAction("com.aldelia.jukebox.repeatmodechanged");
        filter.addAction("juke_themes_loaded");

        // Stack frame 3 is used only to label the bind log line with a file name and line.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String location = caller.getFileName() + ": " + caller.getLineNumber();
        LogTags.logBind("Handling binding for " + location);

        // Bind through the parent activity when hosted inside one.
        Activity parent = getParent();
        Activity host = parent == null ? this : parent;
        PlaybackController.ServiceHandle handle;
        try {
            // The same wrapper instance becomes the connectionMap key and the handle's wrapper, so
            // onStop can unbind with the matching binder.
            ContextWrapper wrapper = new ContextWrapper(host);
            // startService comes before bindService because the bind uses flags 0, which does not
            // create the service on its own.
            wrapper.startService(new Intent(wrapper, MusicService.class));
            wrapper.getApplicationContext();
            PlaybackController.ServiceBinder binder = new PlaybackController.ServiceBinder(this);
            // On a failed bind the handle stays null and onStop skips unbinding.
            if (wrapper.bindService(new Intent().setClass(wrapper, MusicService.class), binder, 0)) {
                PlaybackController.connectionMap.put(wrapper, binder);
                handle = new PlaybackController.ServiceHandle(wrapper);
            } else {
                handle = null;
            }
        } catch (IllegalStateException e) {
            handle = null;
        }
        serviceBinding = handle;
        ReceiverUtils.registerReceiver(this, receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        PlaybackController.ServiceHandle handle = serviceBinding;
        if (handle != null) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String location = caller.getFileName() + ": " + caller.getLineNumber();
            LogTags.logBind("Removing binding for " + location);

            ContextWrapper wrapper = handle.wrapper;
            WeakHashMap<Context, PlaybackController.ServiceBinder> bindings = PlaybackController.connectionMap;
            // Removing the entry and unbinding the binder it returns keeps the WeakHashMap in step
            // with onStart.
            PlaybackController.ServiceBinder binder = bindings.remove(wrapper);
            if (binder == null) {
                LogTags.logBind("Binder missing");
            } else {
                wrapper.unbindService(binder);
                if (bindings.isEmpty()) {
                    LogTags.logBind("No binders left");
                }
            }
            serviceBinding = null;
        }
    }

    /**
     * Maps service actions to listener callbacks; static with a weak reference so the registered
     * receiver does not keep a finished activity alive.
     */
    public static final class MusicBroadcastReceiver extends BroadcastReceiver {
        public final WeakReference<MusicBaseActivity> activityRef;

        public MusicBroadcastReceiver(MusicBaseActivity parent) {
            activityRef = new WeakReference<>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MusicBaseActivity activity = activityRef.get();
            // Broadcasts that arrive after the activity is collected, or that carry no action, are
            // dropped.
            if (activity == null || action == null) return;

            switch (action) {

                case "com.aldelia.jukebox.refresh": {
                    for (ResultCallback listener : activity.listeners) {
                        if (listener != null) listener.onRefresh();
                    }
                    break;
                }
                // Queue, metadata, repeat and shuffle changes share one path: only intents with
                // the privTrack extra are parsed, and a JSON failure drops the update silently.
                case "com.aldelia.jukebox.queuechanged2":
                case "com.aldelia.jukebox.metachanged2":
                case "com.aldelia.jukebox.repeatmodechanged":
                case "com.aldelia.jukebox.shufflemodechanged": {
                    AppLog.logWarning("Update metadata!");
                    if (intent.hasExtra("privTrack")) {
                        try {
                            PlayerStateJson meta = PlayerStateJson.fromIntent(intent);
                            activity.notifyMetadata(meta);
                        } catch (JSONException json) {

                        }
                    }
                    break;
                }
                case "com.aldelia.jukebox.trackerror": {
                    JobRunner.runOnMainThread(PlaybackErrorTask.INSTANCE);
                    break;
                }
                case "com.aldelia.jukebox.playlistchanged2": {
                    // Listeners are called here even without a payload and get null through
                    // onError when privTrack is absent or fails to parse.
                    PlayerStateJson payload = null;
                    if (intent.hasExtra("privTrack")) {
                        try {
                            payload = PlayerStateJson.fromIntent(intent);
                        } catch (JSONException ignored) {

                        }
                    }
                    for(ResultCallback listener : activity.listeners) {
                        if(listener != null) listener.onError(payload);
                    }
                    break;
                }
                case "juke_themes_loaded": {
                    for(ResultCallback listener : activity.listeners)
                        if(listener != null) listener.onComplete();
                    break;
                }
            }

        }
    }

}
