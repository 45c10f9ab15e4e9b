/*
 * Dispatches an album popup menu choice to a background task. Each recognized item id builds one
 * task around the album read from the grid item, and JobRunner runs it off the main thread. Every
 * task except the queue task also receives the activity.
 */
package app.library.song;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.library.album.Album;
import app.runtime.JobRunner;

public final class AlbumMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final AlbumGridAdapter gridItem;
    public final AppCompatActivity activity;


    public AlbumMenuListener(AlbumGridAdapter gridItem, AppCompatActivity activity) {
        this.gridItem = gridItem;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlbumGridAdapter gridItem = this.gridItem;

        AppCompatActivity activity = this.activity;

        // The album is read from the grid item when the menu item is clicked.
        Album album = gridItem.album;

        // Ids outside these six cases fall through, and no task is started.
        switch (item.getItemId()) {
            // Playing replaces the queue with the album's songs, starting at the first track.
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

            // Sending resolves the file path of each song before sharing.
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

        // Returning false reports the click as not consumed, even when a task was started.
        return false;
    }
}
