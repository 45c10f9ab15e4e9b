package app.nowplaying.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldelia.jukebox.activities.ActivityQueue;

import app.analytics.AnalyticsReporter;
import app.jukebox.util.AppPrefs;

// Click handler for "queue" menu item opening the Activity Queue screen.
// Constructs intent to launch ActivityQueue and starts the activity.

public final class QueueClickListener implements View.OnClickListener {

    // Pointer to the now-playing fragment owning this listener.
    public final NowPlayingFragment fragment;

    public QueueClickListener(NowPlayingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.fragment.getActivity();
        Intent intent = new Intent(activity, ActivityQueue.class);
        if (!AppPrefs.isSystemAnimationsEnabled()) {
            // The queue screen opens without a transition when system animations are off.
            // setFlags replaces flags, but the intent has none yet.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        activity.startActivity(intent);
        AnalyticsReporter.reportEvent("menu_queue");
    }
}
