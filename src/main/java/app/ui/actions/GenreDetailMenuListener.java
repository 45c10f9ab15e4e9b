/*
 * Handles the popup menu shown for one song on the genre detail screen. Each menu id is sent to
 * one action. Play goes back to the activity's own item-click handler. Queue actions run as
 * JobRunner background tasks. Share, playlist, ringtone and delete go through MediaUtils. Cut
 * opens the ringtone editor.
 */
package app.ui.actions;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.library.album.Song;
import app.library.song.SongItem;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.aldelia.jukebox.activities.ActivityGenresDetail;
import com.jukebox.music.player.R;

import java.util.ArrayList;

public final class GenreDetailMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final ActivityGenresDetail activity;
    public final SongItem item;
    public final View anchor;
    public final int position;
    public final int index;
    public final ClickableViewHolder callback;

    /**
     * position, index and callback are kept only so the play action can pass them back unchanged
     * to onItemClicked.
     */
    public GenreDetailMenuListener(ActivityGenresDetail activity, SongItem item, View anchor, int position, int index, ClickableViewHolder callback) {
        this.activity = activity;
        this.item = item;
        this.anchor = anchor;
        this.position = position;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menu_item) {
        // Reads the song once so that every branch below works with the same track id.
        Song song = item.song;
        switch (menu_item.getItemId()) {
            case R.id.popup_song_play:
                // Reuses the activity's normal tap handling, so choosing play from the menu
                // behaves exactly like tapping the row.
                activity.onItemClicked(anchor, position, index, item, callback);
                break;
            case R.id.popup_send:
                MediaUtils.shareTrack(activity, song.id);
                break;
            case R.id.popup_song_play_next:
                // Queue changes are run with JobRunner.runInBackground, so the menu callback
                // returns at once.
                JobRunner.runInBackground(new GenreSongPlayNextTask(song));
                break;
            case R.id.popup_song_addto_queue:
                JobRunner.runInBackground(new AddToQueueTask(song));
                break;
            case R.id.popup_song_addto_playlist:
                // MediaUtils.addIdsToPlaylist takes a list of ids, so the one song is wrapped in a
                // new list, just as the delete branch does.
                ArrayList<Long> songIds = new ArrayList<>();
                songIds.add(song.id);
                MediaUtils.addIdsToPlaylist(activity, songIds);
                break;
            case R.id.popup_song_ringtone:
                MediaUtils.setAsRingtoneAsync(activity, song);
                break;
            case R.id.popup_song_delete:
                ArrayList<Long> ids = new ArrayList<>();
                ids.add(song.id);
                MediaUtils.deleteTracksAsync(activity, ids);
                break;
            case R.id.popup_song_cut:
                // If opening the editor throws, the error is logged and the menu still closes
                // normally; the exception is not passed on.
                try {
                    ActivityEditRingtone.open(activity, song.id, false);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not matched by any case.
        return true;
    }
}
