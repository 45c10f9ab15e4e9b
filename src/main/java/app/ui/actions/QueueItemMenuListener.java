/*
 * Handles the popup menu shown for one song on the queue screen. Most actions act on the song held
 * by the adapter. The remove and play actions also use the position given at construction, so the
 * listener has to be built for the row that is currently shown. Queue changes run as JobRunner
 * background tasks.
 */
package app.ui.actions;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.aldelia.jukebox.activities.ActivityQueue;
import com.jukebox.music.player.R;

import app.library.album.Song;
import app.library.song.SongPlaylistAdapter;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;

/**
 * Popup menu actions for one song on the queue screen.
 */
public final class QueueItemMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final ActivityQueue activity;
	public final SongPlaylistAdapter holder;
	public final int position;

	public QueueItemMenuListener(ActivityQueue activityQueue, SongPlaylistAdapter songPlaylistAdapter, int position) {
		this.activity = activityQueue;
		this.holder = songPlaylistAdapter;
		this.position = position;
	}

	@Override public final boolean onMenuItemClick(MenuItem menuItem) {
		ActivityQueue activityQueue = this.activity;
		// The song is read from the adapter at click time, not stored in the listener.
		Song song = this.holder.song;
		switch (menuItem.getItemId()) {
			case R.id.popup_send:
				MediaUtils.shareTrack(activityQueue, song.id);
				break;
			case R.id.popup_song_addto_playlist:
				// singletonIdList wraps the one song's id for the id-list APIs, as the delete
				// branch also does.
				MediaUtils.addIdsToPlaylist(activityQueue, MediaUtils.singletonIdList(song));
				break;
			case R.id.popup_song_remove_playlist:
				// Removal needs both the song and its position in the queue; both come from when
				// the popup was built.
				JobRunner.runInBackground(new QueueRemoveTask(activityQueue, song, this.position));
				break;
			case R.id.popup_song_addto_queue:
				JobRunner.runInBackground(new FavoriteEnqueueTask(song));
				break;
			case R.id.popup_song_play_next:
				JobRunner.runInBackground(new PlayNextSongTask(song));
				break;
			case R.id.popup_song_cut:
				try {
					ActivityEditRingtone.open(activityQueue, song.id, false);
				} catch (Exception e) {
					AppLog.logError(e);
				}
				break;
			case R.id.popup_song_ringtone:
				MediaUtils.setAsRingtoneAsync(activityQueue, song);
				break;
			case R.id.popup_song_delete:
				MediaUtils.deleteTracksAsync(activityQueue, MediaUtils.singletonIdList(song));
				break;
			case R.id.popup_song_play:
				// Play starts from the row's queue position, not from the song id.
				JobRunner.runInBackground(new QueuePlayTask(activityQueue, this.position));
				break;
			default:
				break;
		}
		// Returns false for every item, handled or not. GenreDetailMenuListener returns true
		// instead.
		return false;
	}
}
