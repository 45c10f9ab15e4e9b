/*
 * Handles a click in a single song's popup menu on the album screen. If the row has no Song,
 * nothing happens. Otherwise, the menu id picks one action on that song: share, play through the
 * album fragment's onItemClick, play next as a background job, open the cutter, set as ringtone,
 * add to a playlist, delete, or append to the queue. Each action works on the song id or a one-id
 * list. The method returns true in every case, so the popup treats every click as handled.
 */
package app.browser.folders;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import app.library.album.Song;
import app.library.song.SongItem;
import app.list.adapter.ClickableViewHolder;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;

public final class SongPopupClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * The album fragment that owns the list. It is used to play the row and to get an
     * AppCompatActivity for playlists.
     */
    public final AlbumFragment owner;
    public final SongItem item;
    public final View anchor;
    public final int position;
    public final int section;
    public final ClickableViewHolder listener;
    public final Activity activity;

    /**
     * position and section are stored so that the play entry can pass them back to the fragment
     * unchanged.
     */
    public SongPopupClickListener(final AlbumFragment owner, final SongItem item, View anchor, int position, int section, ClickableViewHolder listener, final Activity activity) {
        this.owner = owner;
        this.item = item;
        this.anchor = anchor;
        this.position = position;
        this.section = section;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {

        AlbumFragment frag = this.owner;
        SongItem model = this.item;
        final int position = this.position;
        final int section = this.section;
        final Activity activity = this.activity;

        // A row without a Song falls through to the final return true without doing anything.
        Song song = model.song;
        if (song != null) {
            switch (menuItem.getItemId()) {
                case R.id.popup_send: {
                    LruCache<String, String> cache = ArtPlaceholders.artCache;
                    MediaUtils.shareTrack(activity, song.id);
                    break;
                }
                case R.id.popup_song_play:
                    // Playing delegates to the fragment's onItemClick with the stored position and
                    // section, rather than building a queue here.
                    frag.onItemClick(position, section, model);
                    break;
                case R.id.popup_song_play_next:
                    // Only the song is passed to this job. No fragment or activity goes with it.
                    JobRunner.runInBackground(new PlaySongNextTask(song));
                    break;
                case R.id.popup_song_cut:
                    // Any exception from ActivityEditRingtone.openCutter is logged and swallowed,
                    // so the menu click never propagates it.
                    try {
                        ActivityEditRingtone.openCutter(activity, song.id, false);
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }

                    break;
                case R.id.popup_song_ringtone:
                    MediaUtils.setAsRingtoneAsync(activity, song);
                    break;
                case R.id.popup_song_addto_playlist:
                    // This action needs an AppCompatActivity, so it takes one from the fragment
                    // instead of using the stored activity. requireActivity throws
                    // IllegalStateException if the fragment is detached.
                    MediaUtils.addIdsToPlaylist((AppCompatActivity) frag.requireActivity(), MediaUtils.singletonIdList(song));
                    break;
                case R.id.popup_song_delete:
                    // Deletion goes through the same one-id list form as queueing.
                    MediaUtils.deleteTracksAsync(activity, MediaUtils.singletonIdList(song));
                    break;
                case R.id.popup_song_addto_queue:
                    // -1L and NA mean no source id or source type is recorded for the queued song.
                    PlaybackController.enqueue(MediaUtils.singletonIdList(song), -1L, MediaUtils.MediaSourceType.NA);
                    break;
                default:
                    // Unknown ids also return true, so the click is still consumed.
                    return true;
            }
        }

        return true;
    }

}
