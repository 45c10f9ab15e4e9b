/*
 * Matches each menu item id to one action on the row's song: share, add to a playlist or the
 * queue, open the ringtone cutter, delete, play, play next or set as ringtone. Queue and play-next
 * are handed to JobRunner as task objects. Play either toggles selection or starts a
 * PlayPositionAction. The remaining items call MediaUtils or ActivityEditRingtone directly. A row
 * whose SongItem holds no song skips the switch entirely.
 */
package app.browser.folders;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.jukebox.util.ArtPlaceholders;
import app.library.song.SongItem;
import app.media.actions.MediaUtils;
import app.library.album.Song;
import app.list.adapter.ClickableViewHolder;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

/**
 * Handles the popup menu for one song row in the artist detail view. Every path returns true, so
 * the click always counts as handled, even for an unknown item id.
 */
public final class SongPopupListener implements PopupMenu.OnMenuItemClickListener {
    public final ArtistDetailFragment detailFragment;
    public final SongItem songItem;
    public final View view;
    /**
     * Queue start index handed to PlayPositionAction for the reloaded artist song list.
     */
    public final int index;
    /**
     * Adapter position, passed only to toggleSongSelection in selection mode.
     */
    public final int position;
    public final ClickableViewHolder viewHolder;
    public final Activity activity;

    public SongPopupListener(ArtistDetailFragment detailFragment, SongItem songItem, View view, int index, int position, ClickableViewHolder viewHolder, Activity activity) {
        this.detailFragment = detailFragment;
        this.songItem = songItem;
        this.view = view;
        this.index = index;
        this.position = position;
        this.viewHolder = viewHolder;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ArtistDetailFragment detailFragment = this.detailFragment;
        SongItem songItem = this.songItem;
        int index = this.index;
        int position = this.position;
        Activity activity = this.activity;
        Song song = songItem.song;
        // Without a song there is nothing to act on, so every item does nothing.
        if (song != null) {
            switch (menuItem.getItemId()) {
                case R.id.popup_send:
                    {
                        LruCache<String, String> cache = ArtPlaceholders.artCache;
                        // Only the song id is shared. Unlike FolderShareTask, no file path is
                        // looked up here.
                        MediaUtils.shareTrack(activity, song.id);
                        break;
                    }
                case R.id.popup_song_addto_playlist:
                    // requireActivity throws if the fragment has detached, and the cast needs an
                    // AppCompatActivity host.
                    MediaUtils.addIdsToPlaylist((AppCompatActivity) detailFragment.requireActivity(), MediaUtils.singletonIdList(song));
                    break;
                // Appends the single song to the play queue through QueueSongAction on the serial
                // runner.
                case R.id.popup_song_addto_queue:
                    JobRunner.runInBackground(new QueueSongAction(song));
                    break;
                case R.id.popup_song_cut:
                    // A failure to start the cutter is logged rather than rethrown, so the method
                    // still returns true. The break sits in both branches so neither falls through
                    // to delete.
                    try {
                        ActivityEditRingtone.start(activity, song.id, false);
                        break;
                    } catch (Exception e) {
                        AppLog.logError(e);
                        break;
                    }
                case R.id.popup_song_delete:
                    // The delete goes through the async MediaUtils helper with a one-item id list
                    // built from this song.
                    MediaUtils.deleteTracksAsync(activity, MediaUtils.singletonIdList(song));
                    break;
                case R.id.popup_song_play:
                    // In multi-select mode the item is toggled instead of played
                    if (detailFragment.selectionMode) {
                        detailFragment.toggleSongSelection(position, songItem);
                        break;
                    }
                    // index, not position, becomes the queue start, because PlayPositionAction
                    // indexes the reloaded artist list rather than the adapter.
                    JobRunner.runAsync(new PlayPositionAction(detailFragment, index, songItem));
                    break;
                case R.id.popup_song_play_next:
                    // PlaySongNextTask receives only the song. No activity is passed, unlike the
                    // folder browser's PlayNextTask.
                    JobRunner.runInBackground(new PlaySongNextTask(song));
                    break;
                case R.id.popup_song_ringtone:
                    // The ringtone is set through the async helper, with the activity and the full
                    // Song object.
                    MediaUtils.setAsRingtoneAsync(activity, song);
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
