/*
 * Handles the popup menu of a folder row in the folder browser, mapping each menu item id to an
 * action on that folder's audio files. Five of the six actions are wrapped in task objects and
 * handed to JobRunner. Only add-to-playlist runs its query and opens the playlist picker directly
 * on the calling thread. The click is reported as handled for every item id, known or not.
 */
package app.browser.folders;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import app.runtime.JobRunner;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import com.jukebox.music.player.R;

import java.io.File;
import java.util.ArrayList;

public final class FolderPopupListener implements PopupMenu.OnMenuItemClickListener {
    public final FolderBrowserFragment folderBrowserFragment;
    public final File file;
    public final Activity activity;

    public FolderPopupListener(FolderBrowserFragment folderBrowserFragment, File file, Activity activity) {
        this.folderBrowserFragment = folderBrowserFragment;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        FolderBrowserFragment folderBrowserFragment = this.folderBrowserFragment;
        File file = this.file;
        Activity activity = this.activity;
        switch (menuItem.getItemId()) {
            // Send, delete and play go through runInBackground. Add-to-queue and play-next go through
            // runAsync.
            case R.id.popup_send:
                // Each task captures the same fragment, File and activity, so all actions work on
                // the folder chosen when this listener was created.
                JobRunner.runInBackground(new FolderShareTask(folderBrowserFragment, file, activity));
                break;
            case R.id.popup_song_addto_playlist:
                {
                    // Unlike the other items, this runs queryAudioFiles on the menu's thread
                    // before the picker opens.
                    ArrayList<Song> songs = folderBrowserFragment.queryAudioFiles(file);
                    // requireActivity throws if the fragment is no longer attached, and the cast
                    // needs an AppCompatActivity host.
                    MediaUtils.addSongsToPlaylist((AppCompatActivity) folderBrowserFragment.requireActivity(), songs);
                    break;
                }
            case R.id.popup_song_addto_queue:
                JobRunner.runAsync(new QueueFolderTask(folderBrowserFragment, file));
                break;
            case R.id.popup_song_delete:
                JobRunner.runInBackground(new FolderDeleteTask(folderBrowserFragment, file, activity));
                break;
            case R.id.popup_song_play:
                JobRunner.runInBackground(new PlayFolderAction(folderBrowserFragment, file, activity));
                break;
            case R.id.popup_song_play_next:
                JobRunner.runAsync(new PlayFolderNextAction(folderBrowserFragment, file, activity));
                break;
            default:
                break;
        }
        return true;
    }
}
