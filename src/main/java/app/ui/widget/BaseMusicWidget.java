/*
 * Base for home-screen music widgets. Subclasses supply a layout and fill the RemoteViews, and
 * updateWidgets pushes the result to the given widget ids. onReceive does not handle broadcasts
 * whose action starts with the app prefix inline. It packs the widget, all of that subclass's ids
 * and the intent extras into an UpdateRequest on updateQueue. The static block hands
 * WidgetUpdateWorker to JobRunner.runAsync once, when the class loads. Other broadcasts go to the
 * standard provider handling, whose onUpdate refreshes with null extras.
 */
package app.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

import app.runtime.AppContext;
import com.aldelia.jukebox.MusicService;

import app.runtime.JobRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseMusicWidget extends AppWidgetProvider {

    /**
     * Unbounded queue shared by every widget subclass, so add does not block the broadcast thread.
     */
    public static BlockingQueue<UpdateRequest> updateQueue = new LinkedBlockingQueue<>();

    static {
        JobRunner.runAsync(WidgetUpdateWorker.INSTANCE);
    }

    public static class UpdateRequest {
        public BaseMusicWidget widget;
        public int[] appWidgetIds;
        public Bundle extras;
    }

    @LayoutRes
    public abstract int getLayoutId();
    public abstract void populateViews(RemoteViews views, ComponentName serviceName, Bundle extras);

    public void updateWidgets(int[] appWidgetIds, Bundle extras) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.context);
        final ComponentName serviceName = new ComponentName(AppContext.context, MusicService.class);
        final RemoteViews views = new RemoteViews("com.jukebox.music.player", getLayoutId());
        // Any exception while filling or pushing the views is printed and dropped, so a failed
        // update does not escape the widget callbacks.
        try {
            populateViews(views, serviceName, extras);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null && action.startsWith("com.aldelia.jukebox.")) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The component is built from the runtime subclass name, so each subclass collects
            // only its own widget ids.
            ComponentName componentName = new ComponentName("com.jukebox.music.player",
                    getClass().getName());
            int[] mAppWidgetIds = manager.getAppWidgetIds(componentName);
            UpdateRequest req = new UpdateRequest();
            req.widget = this;
            req.appWidgetIds = mAppWidgetIds;
            req.extras = intent.getExtras();
            updateQueue.add(req);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(appWidgetIds, null);
    }
}
