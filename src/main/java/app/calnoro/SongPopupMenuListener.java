/*
 * Handles the items of a song row's popup menu on a PlaylistManager screen, always acting on the
 * row's track. Queue and play-next work goes to TaskRunner tasks, playing goes back to
 * PlaylistManager.playTrack, and the other actions call PlaylistActions or open the ringtone
 * editor directly. Everything an action needs is captured when the menu is built, since the click
 * arrives later.
 */
package app.calnoro;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import app.common.util.ErrorReporter;
import app.common.util.TaskRunner;
import app.list.adapter.holder.ViewHolder;
import app.music.player.ColorCache;
import app.music.player.items.SongItem;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

public final class SongPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PlaylistManager playlistManager;
    /**
     * Row model whose track every action works on.
     */
    public final SongItem playbackModel;
    public final View anchorView;
    public final int position;
    public final int sectionIndex;
    public final ViewHolder clickedItem;
    public final Activity activity;

    public SongPopupMenuListener(PlaylistManager playlistManager, SongItem playbackModel, View anchorView, int position, int sectionIndex, ViewHolder clickedItem, Activity activity) {
        this.playlistManager = playlistManager;
        this.playbackModel = playbackModel;
        this.anchorView = anchorView;
        this.position = position;
        this.sectionIndex = sectionIndex;
        this.clickedItem = clickedItem;
        this.activity = activity;
    }

    /**
     * Returns true for every id, unknown ones included, so no click falls through to other
     * handlers.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        PlaylistManager playlistManager = this.playlistManager;
        SongItem playbackModel = this.playbackModel;
        Activity activity = this.activity;
        Track track = playbackModel.track;
        switch (item.getItemId()) {
            case R.id.popup_send: {
                LruCache<String, String> cache = ColorCache.cache;
                PlaylistActions.shareSong(activity, track.id);
                return true;
            }
            case R.id.popup_song_addto_playlist:
                long id = track.id;
                // Needs the manager to still be attached to an activity, because requireActivity
                // throws otherwise.
                PlaylistActions.addToPlaylist((AppCompatActivity) playlistManager.requireActivity(), PlaylistActions.idsOf(track));
                return true;
            case R.id.popup_song_addto_queue:
                TaskRunner.execute(new SongAddToQueueTask(track));
                return true;
            case R.id.popup_song_cut:
                // A failure to launch the editor is reported instead of thrown, and the click
                // still counts as handled.
                try {
                    ActivityEditRingtone.launch(activity, track.id, false);
                } catch (Exception exc) {
                    ErrorReporter.report(exc);
                }
                return true;
            case R.id.popup_song_delete:
                PlaylistActions.delete(activity, PlaylistActions.idsOf(track));
                return true;
            case R.id.popup_song_play:
                // Receives the whole row model rather than just its track.
                playlistManager.playTrack(playbackModel);
                return true;
            case R.id.popup_song_play_next:
                TaskRunner.execute(new SongPlayNextTask(activity, track));
                return true;
            case R.id.popup_song_ringtone:
                PlaylistActions.setAsRingtone(activity, track);
                return true;
            default:
                return true;
        }
    }
}
