/*
 * Background job that reads the new name from the text field when it runs, not when it is built,
 * and applies that name to the playlist with the given id.
 */
package app.media.actions;

import android.content.ContentValues;
import android.widget.EditText;

import app.playlist.ops.MediaQuery;
import app.playlist.ops.PlaylistDatabase;
import app.playlist.ops.PlaylistRenameTask;
import app.runtime.JobRunner;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Renames in the store chosen by PlaylistDatabase.useDatabase; both paths end with
 * notifyChanged.
 */
public final class RenamePlaylistTask implements JobRunner.BackgroundTask {
    public final long playlistId;
    public final EditText nameInput;

    public RenamePlaylistTask(EditText editText, long playlistId) {
        this.nameInput = editText;
        this.playlistId = playlistId;
    }

        @Override
        public final void execute() {
            EditText editText = nameInput;
            long playlistId = this.playlistId;
            String newName = editText.getText().toString();
            ReentrantLock lock = PlaylistDatabase.lock;
            // When the flag is off, the rename goes straight through MediaQuery.
            if (!PlaylistDatabase.useDatabase) {
                MediaQuery.renamePlaylist(playlistId, newName);
                PlaylistDatabase.notifyChanged();
            } else {
                // When the flag is on, a PlaylistRenameTask is started in addition to the direct
                // row update below. That update sets _pName on the row whose _dum equals the id,
                // for example _dum = 42.
                JobRunner.runAsync(new PlaylistRenameTask(playlistId, newName));
                ContentValues contentValues = new ContentValues(1);
                contentValues.put("_pName", newName);
                PlaylistDatabase.update("playlist", contentValues, "_dum = " + playlistId, null);
                PlaylistDatabase.notifyChanged();
            }
        }
}
