/*
 * Turns a tap on a song popup entry into an action on the NamedFolderAdapter item for the owning
 * FolderFragment. Play, delete and send run as background jobs, while play-next and add-to-queue
 * run as async jobs; each task is given the owner and the item. Add-to-playlist instead looks up
 * the songs by the item's path on the calling thread. Every id, matched or not, reports the click
 * as handled.
 */
package app.browser.folders;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.library.album.Song;
import app.library.song.NamedFolderAdapter;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class SongMenuClickListener implements PopupMenu.OnMenuItemClickListener {
  public SongMenuClickListener(FolderFragment owner, NamedFolderAdapter item, Activity activity) {
    this.owner = owner;
    this.item = item;
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(final MenuItem menuItem) {
    FolderFragment owner = this.owner;
    NamedFolderAdapter item = this.item;
    Activity activity = this.activity;
      switch (menuItem.getItemId()) {
      case R.id.popup_song_play:
        JobRunner.runInBackground(new PlayQueueTask(owner, item, activity));
        break;
      case R.id.popup_song_play_next:
        JobRunner.runAsync(new EnqueueTask(owner, item, activity));
        break;

      case R.id.popup_song_delete:
        JobRunner.runInBackground(new DeleteSongTask(owner, item, activity));
        break;
      case R.id.popup_song_addto_playlist:
        ArrayList<Song> s = owner.getSongsByPath(item.path);
        // requireActivity throws if the fragment is not attached, and the cast expects an
        // AppCompatActivity host.
        MediaUtils.addSongsToPlaylist((AppCompatActivity) owner.requireActivity(), s);
        break;
      case R.id.popup_song_addto_queue:
        JobRunner.runAsync(new AddToQueueTask(owner, item));
        break;
      case R.id.popup_send:
        JobRunner.runInBackground(new SendSongTask(owner, item, activity));
        break;
    }
    return true;
  }

  public final FolderFragment owner;
  public final NamedFolderAdapter item;
  public final Activity activity;
}
