/*
 * Adds the currently playing song to a playlist through MediaUtils.addIdsToPlaylist as a
 * background task, then reports an analytics event. A null activity skips the add, but the event
 * is still reported.
 */
package app.nowplaying.menu;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background task to add currently playing song to a playlist
 */
public final class AddToPlaylistTask implements JobRunner.BackgroundTask {

    public final NowPlayingFragment fragment;
    public final Activity activity;

    public AddToPlaylistTask(NowPlayingFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Fragment fragment = this.fragment;
        Activity activity = this.activity;
        long id = PlaybackController.getCurrentAudioId();
        if (activity != null) {
            try {
                ArrayList<Long> idsList = new ArrayList<Long>(1);
                idsList.add(id);
                // The stored activity serves only as a null check. The host passed on is taken
                // from the fragment with requireActivity, which throws when the fragment is
                // detached and so ends in the toast.
                MediaUtils.addIdsToPlaylist((AppCompatActivity) fragment.requireActivity(), idsList);
            } catch (Exception e) {
                MediaUtils.showPlayingSongToast();
            }
        }
        app.analytics.AnalyticsReporter.reportEvent("menu_add_to_playlist");
    }
}
