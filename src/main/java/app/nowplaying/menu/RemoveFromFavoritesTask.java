/*
 * Removes the currently playing song from the playlist with id -4 through
 * PlaylistDatabase.modifyPlaylist, then shows a short confirmation toast. Any exception, including
 * one from the song lookup, shows the playing-song toast instead. The task keeps no state, so the
 * one shared INSTANCE can be queued any number of times.
 */
package app.nowplaying.menu;

import android.widget.Toast;

import com.jukebox.music.player.R;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.library.loader.SongLoader;
import app.media.actions.MediaUtils;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

// Background task to remove current song from the Favorites playlist.
// Simple task that executes as singleton without parameters.

public final class RemoveFromFavoritesTask implements JobRunner.BackgroundTask {

    public static final RemoveFromFavoritesTask INSTANCE = new RemoveFromFavoritesTask();

    @Override
    public final void execute() {
        try {
            Song song = SongLoader.getSongForId(PlaybackController.getCurrentAudioId());
            PlaylistDatabase.modifyPlaylist(true, -4L, song.id, -1);
            ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.removed_to_fav), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            MediaUtils.showPlayingSongToast();
        }
    }
}
