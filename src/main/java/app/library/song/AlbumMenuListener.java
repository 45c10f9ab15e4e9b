package app.library.song;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.library.album.Album;
import app.runtime.JobRunner;

/**
 * Handles the popup menu of a grid cell. Every action runs as a background task.
 */
public final class AlbumMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final AlbumGridAdapter holder;
    public final AppCompatActivity activity;


    public AlbumMenuListener(AlbumGridAdapter holder, AppCompatActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlbumGridAdapter holder = this.holder;

        AppCompatActivity activity = this.activity;

        // The album is read from the holder when the item is clicked, so the action applies to
        // whatever the holder is bound to at that moment.
        Album album = holder.album;

        switch (item.getItemId()) {
            case R.id.popup_album_play: {
                JobRunner.runInBackground(
                        new PlayAlbumTask(activity, album)
                );
                break;
            }

            case R.id.popup_album_playnext: {
                JobRunner.runInBackground(
                        new PlayNextAlbumTask(album, activity)
                );
                break;
            }

            case R.id.popup_album_addto_queue: {
                JobRunner.runInBackground(
                        new AddAlbumToQueueTask(album)
                );
                break;
            }

            case R.id.popup_album_addto_playlist: {
                JobRunner.runInBackground(
                        new AddAlbumSongsToPlaylistTask(album, activity)
                );
                break;
            }

            case R.id.popup_send: {
                JobRunner.runInBackground(
                        new SendAlbumSongsTask(album, activity)
                );
                break;
            }

            case R.id.popup_album_delete: {
                JobRunner.runInBackground(
                        new DeleteAlbumSongsTask(album, activity)
                );
                break;
            }
        }

        // Returns false, so the click is reported as not consumed.
        return false;
    }
}
