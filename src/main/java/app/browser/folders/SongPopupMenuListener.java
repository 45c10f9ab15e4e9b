/*
 * Handles the popup menu for one song row in the folder browser, acting on the adapter's current
 * track. The switch covers the same item ids as SongPopupListener. The differences are that play
 * goes through the fragment's onItemClicked with this adapter, and that queue and play-next are
 * both sent to runAsync. Every branch, including unknown ids, returns true.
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
import app.library.song.FolderAdapter;
import app.media.actions.MediaUtils;
import app.library.album.Song;
import app.list.adapter.ClickableViewHolder;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

public final class SongPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final FolderBrowserFragment folderBrowserFragment;
    public final FolderAdapter folderAdapter;
    public final View view;
    public final int index;
    public final int position;
    public final ClickableViewHolder viewHolder;
    public final Activity activity;

    public SongPopupMenuListener(FolderBrowserFragment folderBrowserFragment, FolderAdapter folderAdapter, View view, int index, int position, ClickableViewHolder viewHolder, Activity activity) {
        this.folderBrowserFragment = folderBrowserFragment;
        this.folderAdapter = folderAdapter;
        this.view = view;
        this.index = index;
        this.position = position;
        this.viewHolder = viewHolder;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        FolderBrowserFragment folderBrowserFragment = this.folderBrowserFragment;
        FolderAdapter folderAdapter = this.folderAdapter;
        Activity activity = this.activity;
        // The song is read from folderAdapter.track each time an item is clicked, not stored when
        // the listener was built.
        Song song = folderAdapter.track;
        switch (menuItem.getItemId()) {
            case R.id.popup_send:
                {
                    LruCache<String, String> cache = ArtPlaceholders.artCache;
                    // Only the song id is shared, the same call SongPopupListener makes.
                    MediaUtils.shareTrack(activity, song.id);
                    break;
                }
            case R.id.popup_song_addto_playlist:
                {
                    long id = song.id;
                    // requireActivity throws if the fragment has detached, and the cast needs an
                    // AppCompatActivity host.
                    MediaUtils.addIdsToPlaylist((AppCompatActivity) folderBrowserFragment.requireActivity(), MediaUtils.singletonIdList(song));
                    break;
                }
            // Queues the single song on a background thread through QueueFolderSongAction.
            case R.id.popup_song_addto_queue:
                JobRunner.runAsync(new QueueFolderSongAction(song));
                break;
            case R.id.popup_song_cut:
                // A failure to open the ringtone cutter is logged and not rethrown, so the method
                // still returns true.
                try {
                    ActivityEditRingtone.start(activity, song.id, false);
                    break;
                } catch (Exception e) {
                    AppLog.logError(e);
                    break;
                }
            case R.id.popup_song_delete:
                // The delete runs through the async helper with a one-item id list, as in the
                // artist detail menu.
                MediaUtils.deleteTracksAsync(activity, MediaUtils.singletonIdList(song));
                break;
            case R.id.popup_song_play:
                // Play reuses the row's normal click handling, so a menu play behaves the same as
                // a tap on the row.
                folderBrowserFragment.onItemClicked(folderAdapter);
                break;
            case R.id.popup_song_play_next:
                // PlayNextTask receives the activity as well as the song.
                JobRunner.runAsync(new PlayNextTask(activity, song));
                break;
            case R.id.popup_song_ringtone:
                // The ringtone is set through the async helper with the activity and the whole
                // Song.
                MediaUtils.setAsRingtoneAsync(activity, song);
                break;
            default:
                break;
        }
        return true;
    }
}
