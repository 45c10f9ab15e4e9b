/*
 * Adds the currently playing song to the favorites playlist as a background task. The song id
 * comes from SongLoader, looked up by PlaybackController's current audio id. PlaylistDatabase is
 * marked dirty and refreshed before the update. A short confirmation toast follows. Any exception
 * along the way ends in the generic playing-song toast instead, including one from the song
 * lookup.
 */
package app.nowplaying.menu;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.jukebox.util.PlaybackController;
import app.library.loader.SongLoader;
import app.media.actions.MediaUtils;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

// Background task to add current song to the Favorites playlist.

public final class AddToFavoritesTask implements JobRunner.BackgroundTask {

    public final AppCompatActivity activity;

    public AddToFavoritesTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        AppCompatActivity activity = this.activity;
        try {
            long songId = SongLoader.getSongForId(PlaybackController.getCurrentAudioId()).id;
            // The flag is set before refreshPlaylists(true, false), and both happen before updatePlaylist.
            PlaylistDatabase.dirty = true;
            PlaylistDatabase.refreshPlaylists(true, false);
            // updatePlaylist takes a list of ids, so the single song id is wrapped in a
            // one-element list.
            ArrayList<Long> favoritesList = new ArrayList<Long>(1);
            favoritesList.add(songId);
            // -4 identifies the favorites playlist
            PlaylistDatabase.updatePlaylist(true, favoritesList, -4L);
            ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.added_to_fav), Toast.LENGTH_SHORT);
            // The activity may have started finishing while the task ran, so launchInScope is
            // called only on a live one.
            if (activity != null && !activity.isFinishing()) {
                MediaUtils.launchInScope(activity, 1000);
            }
        } catch (Exception e) {
            MediaUtils.showPlayingSongToast();
        }
    }
}
