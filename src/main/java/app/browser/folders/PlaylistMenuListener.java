/*
 * Handles a click in a playlist row's popup menu on the playlists screen. Nothing happens unless
 * the fragment still has an activity and that activity is not finishing. Otherwise, the delete and
 * rename ids open dialogs on the activity. The remaining known ids each start a background job
 * built from the fragment and the row's playlist, and one of those jobs also gets the activity.
 * The click is never reported as consumed.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.jukebox.music.player.R;

import app.library.song.PlaylistListAdapter;
import app.media.actions.MediaUtils;
import app.playlist.ops.Playlist;
import app.runtime.JobRunner;

public final class PlaylistMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final PlaylistsFragment owner;
    public final PlaylistListAdapter row;

    public PlaylistMenuListener(PlaylistsFragment frag, PlaylistListAdapter item) {
        owner = frag;
        row = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {

        PlaylistsFragment frag = owner;
        PlaylistListAdapter model = row;

        // getActivity returns null once the fragment is detached, so this check guards both the
        // dialogs and the jobs that use the activity.
        Activity activity = frag.getActivity();
        boolean finished;
        if (activity != null) {
            finished = activity.isFinishing();
            if (!finished) {
                Playlist playlist = model.playlist;
                int id = item.getItemId();
                switch (id) {
                    // Delete and rename act directly on the activity with the playlist's id, while
                    // the other cases hand work to JobRunner.
                    case R.id.action_delete_playlist:
                        MediaUtils.showDeleteConfirmation(activity, playlist.id);
                        break;
                    case R.id.action_shuffleall:
                        JobRunner.runInBackground(new QueueAllAction(frag, playlist));
                        break;
                    case R.id.action_save_as_playlist:
                        JobRunner.runInBackground(new AddPlaylistToPlaylistAction(frag, playlist));
                        break;
                    case R.id.action_clear_auto_playlist:
                        JobRunner.runInBackground(new DeletePlaylistAction(playlist));
                        break;
                    case R.id.action_rename:
                        // Rename playlist item
                        MediaUtils.showRenamePlaylistDialog(activity, playlist.id, playlist.name, false);
                        break;
                    case R.id.action_addqueue:
                        JobRunner.runInBackground(new PlayAllAction(frag, playlist));
                        break;
                    case R.id.action_playall:
                        JobRunner.runInBackground(new PlayPlaylistAction(frag, playlist, activity));
                        break;
                    case R.id.action_playnext:
                        JobRunner.runInBackground(new PlaylistPlayAction(frag, playlist));
                        break;
                    // Menu ids not listed here are ignored.
                    default:
                        break;
                }
            }
        }
        // Returning false tells PopupMenu the click was not consumed, for every id, handled or
        // not.
        return false;
    }

}
