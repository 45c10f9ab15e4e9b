/*
 * Popup-menu handler for a genre row: it maps the tapped item to an action on the row's genre and
 * runs most of those actions as background jobs through JobRunner.
 */
package app.ui.actions;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.aldelia.jukebox.activities.ActivityGenres;
import com.jukebox.music.player.R;

import app.library.album.Genre;
import app.library.song.GenreListAdapter;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

public final class GenrePopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ActivityGenres activity;
    public final GenreListAdapter item;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ActivityGenres activity = this.activity;
        GenreListAdapter item = this.item;
        // A finishing activity ignores the tap, but the method still returns true, so the menu
        // treats the click as handled; unknown ids are likewise swallowed.
        if (!activity.isFinishing()) {
            Genre genre = item.genre;
            switch (menuItem.getItemId()) {
                case R.id.popup_album_playnext:
                    JobRunner.runInBackground(new GenrePlayNextTask(genre));
                    break;
                case R.id.popup_send:
                    // The activity is passed twice: once as the genre screen and once as the
                    // Activity used to share.
                    JobRunner.runInBackground(new ShareSongsTask(activity, genre, activity));
                    break;
                case R.id.popup_song_addto_playlist:
                    JobRunner.runInBackground(new GenreAddToPlaylistTask(activity, genre));
                    break;
                case R.id.popup_song_addto_queue:
                    JobRunner.runInBackground(new GenreEnqueueTask(genre));
                    break;
                case R.id.popup_song_delete:
                    // Unlike the other cases, the genre's songs are fetched here on the calling
                    // thread before deleteTracks receives them.
                    MediaUtils.deleteTracks(activity, MediaHelpers.getGenreSongs(genre.id));
                    break;
                case R.id.popup_song_play:
                    JobRunner.runInBackground(new GenrePlayTask(activity, genre));
                    break;
            }
        }
        return true;
    }

    public GenrePopupMenuListener(ActivityGenres activity, GenreListAdapter item) {
        this.activity = activity;
        this.item = item;
    }
}
