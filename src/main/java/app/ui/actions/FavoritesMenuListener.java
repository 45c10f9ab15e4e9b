/*
 * Handles a choice from a song's popup menu on the favourites screen. Each menu id maps to one
 * action on the adapter's current song: share, add to a playlist, queue, open in the ringtone
 * editor, confirm removal, play, play next or set as ringtone. Queue and play-next work goes
 * through JobRunner background tasks. Removal first builds a confirmation dialog whose buttons
 * carry out the rest of that flow.
 */
package app.ui.actions;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.aldelia.jukebox.activities.ActivityFavorites;
import com.jukebox.music.player.R;

import app.library.album.Song;
import app.library.song.SongListAdapter;
import app.list.adapter.ClickableViewHolder;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;

public final class FavoritesMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ActivityFavorites activity;

    public final SongListAdapter songs;

    public final View anchor;

    /**
     * List position passed to playAt when the play item is chosen.
     */
    public final int position;

    public final int index;
    public final ClickableViewHolder ringtoneHelper;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // A finishing activity gets no action, and the method returns false.
        boolean finishing = activity.isFinishing();
        boolean handled = false;
        if (!finishing) {
            // The song comes from the adapter's song field rather than from position, and that one
            // song serves every case.
            Song song = songs.song;
            switch (item.getItemId()) {
                case R.id.popup_send:
                    MediaUtils.shareTrack(activity, song.id);
                    break;
                case R.id.popup_song_addto_playlist:
                    MediaUtils.addIdsToPlaylist(activity, MediaUtils.singletonIdList(song));
                    break;
                case R.id.popup_song_addto_queue:
                    JobRunner.runInBackground(new FavoriteEnqueueTask(song));
                    break;
                // Only the editor launch is guarded. An exception there is logged, and the click
                // is still reported as handled.
                case R.id.popup_song_cut:
                    try {
                        ActivityEditRingtone.launch(activity, song.id, false);
                        break;
                    } catch (Exception e) {
                        AppLog.logError(e);
                        break;
                    }
                // Nothing is removed here. The OK button's FavoriteRemoveClickListener gets the
                // song and the dialog, and cancel closes the dialog through
                // FavoritesDialogCloseListener.
                case R.id.popup_song_delete:
                    {
                        Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.custom_alert_dialog_box);
                        TextView okButton = dialog.findViewById(R.id.dialogButtonOK);
                        okButton.setText(MediaUtils.getStringSafe(R.string.alert_ok_button));
                        ((TextView) dialog.findViewById(R.id.dialogtexttt))
                                .setText(MediaUtils.getStringSafe(R.string.remove_favorite));
                        TextView cancelButton = dialog.findViewById(R.id.dialogButtoncancel);
                        cancelButton.setText(MediaUtils.getStringSafe(R.string.cancel));
                        dialog.getWindow()
                                .setBackgroundDrawable(new ColorDrawable(MusicApp.instance.getResources()
                                .getColor(R.color.alertbg)));
                        okButton.setOnClickListener(new FavoriteRemoveClickListener(activity, song, dialog));
                        cancelButton.setOnClickListener(new FavoritesDialogCloseListener(activity, dialog));
                        // Shown only after both listeners are attached, so no button can be tapped
                        // before it has one.
                        dialog.show();
                        break;
                    }
                case R.id.popup_song_play:
                    activity.playAt(position);
                    break;
                case R.id.popup_song_play_next:
                    JobRunner.runInBackground(new PlayNextSongTask(song));
                    break;
                case R.id.popup_song_ringtone:
                    MediaUtils.setAsRingtoneAsync(activity, song);
                    break;
                default:
                    break;
            }
            // Any item id, known or not, counts as handled while the activity is alive.
            handled = true;
        }
        return handled;
    }

    public FavoritesMenuListener(ActivityFavorites activity, SongListAdapter songs, View anchor, int position,
            int index, ClickableViewHolder ringtoneHelper) {
        this.activity = activity;
        this.songs = songs;
        this.anchor = anchor;
        this.position = position;
        this.index = index;
        this.ringtoneHelper = ringtoneHelper;
    }
}
