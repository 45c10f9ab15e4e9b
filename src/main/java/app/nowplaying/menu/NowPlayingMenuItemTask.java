/*
 * Carries out one now-playing popup menu action on a background thread, chosen by the menu item's
 * id. Each run loads the current song through SongLoader from PlaybackController's audio id. It
 * then hands the song's id, album id or artist id to MediaUtils or MediaHelpers. Most branches
 * turn a failure into the playing-song toast, while set-as-ringtone and delete log it instead.
 * Most branches report their analytics event whatever the outcome. Set-as-ringtone reports only on
 * success, and cut leaves reporting to CutRingtoneTask.
 */
package app.nowplaying.menu;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.jukebox.music.player.R;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.library.loader.SongLoader;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.JobRunner;

// Background task to handle menu item clicks (send, add to playlist, ringtone, cut, etc.).
// Fetches current song metadata and executes the requested action.

public final class NowPlayingMenuItemTask implements JobRunner.BackgroundTask {

    public final NowPlayingFragment fragment;
    public final Activity activity;
    public final MenuItem menuItem;

    public NowPlayingMenuItemTask(NowPlayingFragment fragment, Activity activity, MenuItem menuItem) {
        this.fragment = fragment;
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public final void execute() {
        NowPlayingFragment fragment = this.fragment;
        Activity activity = this.activity;
        MenuItem menuItem = this.menuItem;
        long id = PlaybackController.getCurrentAudioId();
        Song song = SongLoader.getSongForId(id);

        // An id that matches no case does nothing, though the song lookup above has already run.
        switch (menuItem.getItemId()) {
            case R.id.popup_send: {
                try {
                    // Send, album and ringtone use the activity captured at click time. Artist,
                    // delete, add and cut instead read the fragment's current activity.
                    MediaUtils.shareTrack(activity, song.id);
                } catch (Exception e) {
                    MediaUtils.showPlayingSongToast();
                }
                app.analytics.AnalyticsReporter.reportEvent("menu_send");
                break;
            }
            case R.id.popup_song_addto_playlist: {
                try {
                    // The cast requires the fragment's host to be an AppCompatActivity. A detached
                    // fragment makes requireActivity throw, which is caught as the toast.
                    AppCompatActivity hostActivity = (AppCompatActivity) fragment.requireActivity();
                    MediaUtils.addIdsToPlaylist(hostActivity, MediaUtils.singletonIdList(song));
                } catch (Exception e) {
                    MediaUtils.showPlayingSongToast();
                }
                app.analytics.AnalyticsReporter.reportEvent("menu_add_to_playlist");
                break;
            }
            case R.id.popup_song_set_as_ringtone: {
                try {
                    // The event is reported inside the try, so it is counted only when
                    // setAsRingtoneAsync returns without throwing.
                    MediaUtils.setAsRingtoneAsync(activity, song);
                    app.analytics.AnalyticsReporter.reportEvent("menu_set_ringtone");
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                break;
            }
            case R.id.popup_song_goto_album: {
                try {
                    MediaHelpers.navigateToAlbum(activity, song.albumId);
                } catch (Exception e) {
                    MediaUtils.showPlayingSongToast();
                }
                app.analytics.AnalyticsReporter.reportEvent("menu_go_to_album");
                break;
            }
            case R.id.popup_song_goto_artist: {
                try {
                    // fragment.getActivity() is read at run time and may be null if the fragment
                    // was detached after the click.
                    MediaHelpers.navigateToArtist(fragment.getActivity(), song.artistId);
                } catch (Exception e) {
                    MediaUtils.showPlayingSongToast();
                }
                app.analytics.AnalyticsReporter.reportEvent("menu_go_to_artist");
                break;
            }
            case R.id.popup_song_delete: {
                try {
                    // Delete is skipped silently when the fragment has no activity by now, yet the
                    // delete event is still reported.
                    FragmentActivity hostActivity = fragment.getActivity();
                    if (hostActivity != null) {
                        MediaUtils.deleteTracksAsync(hostActivity, MediaUtils.singletonIdList(song));
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                app.analytics.AnalyticsReporter.reportEvent("menu_delete");
                break;
            }
            // This is the last case, so no break is needed. It queues a second background task,
            // which opens the cutter.
            case R.id.popup_song_cut: {
                FragmentActivity hostActivity = fragment.getActivity();
                // With no host activity the cut branch queues nothing and reports nothing.
                if (hostActivity == null) break;
                // CutRingtoneTask reads the current audio id again when it runs, rather than
                // reusing the song loaded here.
                JobRunner.runInBackground(new CutRingtoneTask(fragment, hostActivity));
            }
        }
    }
}
