package app.nowplaying.menu;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.runtime.JobRunner;

// Click handler for "Add to Playlist" menu item.
// Offloads adding the currently playing song to a playlist to a background task.

public final class AddToPlaylistClickListener implements View.OnClickListener {

    // Pointer to the now-playing fragment owning this listener.
    public final NowPlayingFragment fragment;

    public AddToPlaylistClickListener(NowPlayingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * getActivity() is null once the fragment is detached. It is passed on unchecked, so
     * AddToPlaylistTask skips adding but still reports analytics.
     */
    @Override
    public final void onClick(View view) {
        NowPlayingFragment fragment = this.fragment;
        FragmentActivity activity = fragment.getActivity();
        JobRunner.runInBackground(new AddToPlaylistTask(fragment, activity));
    }
}
