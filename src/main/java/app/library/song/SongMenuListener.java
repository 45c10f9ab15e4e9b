/*
 * Handles a song popup menu choice for one row. It reads the song from the SongListAdapter, then
 * replays the row click, queues or inserts the song as a one-item id list, opens another screen,
 * or removes or deletes the song. The row position, index, anchor view and click listener are
 * captured at construction so that the play item can replay the exact row click.
 */
package app.library.song;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.aldelia.jukebox.activities.PlaylistDetailActivity;
import com.jukebox.music.player.R;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.ui.actions.PlaylistTrackRemover;

import java.util.Objects;

public final class SongMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SongListAdapter songItem;
    public final AppCompatActivity activity;

    public final int position;
    public final ClickableViewHolder.ClickListener clickListener;
    public final View anchorView;
    public final int index;

    public SongMenuListener(
            SongListAdapter songItem,
            AppCompatActivity activity,
            int position,
            ClickableViewHolder.ClickListener clickListener,
            View anchorView,
            int index
    ) {
        this.songItem = songItem;
        this.activity = activity;
        this.position = position;
        this.clickListener = clickListener;
        this.anchorView = anchorView;
        this.index = index;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SongListAdapter songItem = this.songItem;
        AppCompatActivity activity = this.activity;
        int position = this.position;
        ClickableViewHolder.ClickListener clickListener = this.clickListener;
        View anchorView = this.anchorView;
        int index = this.index;

        final Song current = songItem.song;

        switch (item.getItemId()) {
            case R.id.popup_song_play: {
                // Play is delegated to the row's click listener with the stored position and
                // index, so it behaves like tapping the row; the last argument is passed as null.
                clickListener.onItemClicked(anchorView, position, index, songItem, null);
                break;
            }

            case R.id.popup_song_play_next: {
                // Play next and add to queue use source id -1 and type NA, whereas the album tasks
                // use 0.
                PlaybackController.playNext(activity, MediaUtils.singletonIdList(current), -1L, MediaUtils.MediaSourceType.NA);
                break;
            }

            case R.id.popup_song_addto_queue: {
                PlaybackController.enqueue(MediaUtils.singletonIdList(current), -1L, MediaUtils.MediaSourceType.NA);
                break;
            }

            case R.id.popup_song_addto_playlist: {
                MediaUtils.addIdsToPlaylist(activity, MediaUtils.singletonIdList(current));
                break;
            }

            case R.id.popup_song_cut: {
                // A failure to open the ringtone editor is logged instead of propagating out of
                // the menu handler.
                try {
                    ActivityEditRingtone.launch(activity, current.id, false);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                break;
            }

            case R.id.popup_song_ringtone: {
                MediaUtils.setAsRingtoneAsync(activity, current);
                break;
            }

            case R.id.popup_send: {
                MediaUtils.shareTrack(activity, current.id);
                break;
            }

            case R.id.popup_song_goto_artist: {
                MediaHelpers.navigateToArtist(activity, current.artistId);
                break;
            }

            case R.id.popup_song_goto_album: {
                MediaHelpers.navigateToAlbum(activity, current.albumId);
                break;
            }

            case R.id.popup_song_remove_playlist: {
                // Removal from a playlist applies only inside PlaylistDetailActivity, and
                // elsewhere this item does nothing. The removal runs in the background with the
                // adapter and the row position.
                if (activity instanceof PlaylistDetailActivity) {
                    PlaylistDetailActivity playlistDetailActivity = (PlaylistDetailActivity) activity;

                    JobRunner.runInBackground(
                            new PlaylistTrackRemover(
                                    Objects.requireNonNull(playlistDetailActivity),
                                    songItem,
                                    position
                            )
                    );
                }
                break;
            }
            case R.id.popup_song_delete: {
                // Deletion passes a one-song id list to the asynchronous delete helper, unlike the
                // album task, which posts its delete to the main thread itself.
                MediaUtils.deleteTracksAsync(activity, MediaUtils.singletonIdList(current));
                break;
            }
        }

        // Returning true marks every click as consumed, including ids that no case handles.
        return true;
    }
}
