package app.nowplaying.menu;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.runtime.JobRunner;

// Click handler for "Cut Ringtone" menu item.
// Runs CutRingtoneTask in the background.

public final class CutRingtoneClickListener implements View.OnClickListener {

    // Pointer to the now-playing fragment owning this listener.
    public final NowPlayingFragment host;

    public CutRingtoneClickListener(NowPlayingFragment host) {
        super();
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        NowPlayingFragment fragment = this.host;
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment stops here, so this path always hands CutRingtoneTask a non-null
        // activity.
        if (activity == null) return;
        JobRunner.runInBackground(new CutRingtoneTask(fragment, activity));
    }
}
