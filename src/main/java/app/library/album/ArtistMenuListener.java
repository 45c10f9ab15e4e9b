/*
 * Dispatches the artist popup's menu item ids to actions. Play builds a PlayQueue from the
 * artist's song ids and starts it through PlaybackController. Play next, add to queue, add to
 * playlist, send and delete each build a task around the artist, plus the activity where the task
 * needs it, and pass it to JobRunner.runInBackground. Item ids not listed fall through and do
 * nothing.
 */
package app.library.album;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Handles the artist popup menu. Play starts at once on the calling thread; every other action is
 * handed to a background task.
 */
public final class ArtistMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final AppCompatActivity activity;
    public final Artist artist;

    public ArtistMenuListener(AppCompatActivity activity, Artist artist) {
        this.activity = activity;
        this.artist = artist;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AppCompatActivity activity = this.activity;
        Artist artist = this.artist;

        switch (item.getItemId()) {
            case R.id.popup_album_play: {
                // The queue is rebuilt from the artist's current songs, starting at the first track
                // and not shuffled.
                ArrayList<Song> songs = artist.getSongs();
                // The queue is built from the ids that MediaUtils.toIdList returns, in getSongs
                // order.
                PlaybackController.PlayQueue queue = new PlaybackController.PlayQueue(MediaUtils.toIdList(songs));
                queue.position = 0;
                // The artist id and type Artist record where the queue came from, unlike
                // AddArtistToQueueTask, which passes 0 and NA.
                queue.sourceId = artist.id;
                queue.shuffle = false;
                queue.sourceType = MediaUtils.MediaSourceType.Artist;
                PlaybackController.play(queue);
                break;
            }

            case R.id.popup_album_playnext:
                JobRunner.runInBackground(
                        new PlayArtistNextTask(artist)
                );
                break;

            case R.id.popup_album_addto_queue:
                JobRunner.runInBackground(
                        new AddArtistToQueueTask(artist)
                );
                break;

            // The activity goes along because this task posts its playlist call back to the main
            // thread with it.
            case R.id.popup_album_addto_playlist:
                JobRunner.runInBackground(
                        new AddArtistToPlaylistTask(artist, activity)
                );
                break;

            case R.id.popup_send:
                JobRunner.runInBackground(
                        new SendArtistTask(artist, activity)
                );
                break;

            case R.id.popup_album_delete:
                JobRunner.runInBackground(
                        new DeleteArtistTask(artist, activity)
                );
                break;
        }

        // Returns false for every item, so the click is reported as not consumed.
        return false;
    }
}
