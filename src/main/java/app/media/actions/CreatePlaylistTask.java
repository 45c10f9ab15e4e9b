/*
 * Creates a playlist on a background thread from the name typed in the dialog, then adds the given
 * tracks to it. With PlaylistDatabase off, the playlist is created straight through MediaQuery.
 * With it on, an existing playlist of the same name is reused; otherwise one is created through
 * MediaQuery and recorded as a row of the "playlist" table. The resulting id decides the next
 * step: tracks go to AddTracksTask, an empty track list only gets a toast, and an id of -1 opens
 * NameExistsDialogTask on the main thread.
 */
package app.media.actions;

import android.content.ContentValues;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.jukebox.util.AddTracksTask;
import app.playlist.ops.MediaQuery;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class CreatePlaylistTask
        implements JobRunner.BackgroundTask {
    public final EditText nameInput;
    public final ArrayList tracks;
    public final AppCompatActivity activity;
    public final AppCompatActivity hostActivity;
    public final WeakReference activityRef;

    public CreatePlaylistTask(EditText nameInput, ArrayList tracks, AppCompatActivity activity, AppCompatActivity hostActivity, WeakReference activityRef) {
        this.nameInput = nameInput;
        this.tracks = tracks;
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.activityRef = activityRef;
    }

    @Override
    public final void execute() {
        EditText input = this.nameInput;
        ArrayList trackList = this.tracks;
        AppCompatActivity act = this.activity;
        AppCompatActivity host = this.hostActivity;
        WeakReference ref = this.activityRef;
        // -1 means "no playlist". It survives when the database is not initialized, when the
        // trimmed name is empty, or when a create or insert call returns -1.
        long playlistId = -1L;
        String playlistName = input.getText().toString();

        if (PlaylistDatabase.initialized && playlistName != null) {
            // Leading and trailing spaces are dropped, so "  Road Trip " is stored and matched as
            // "Road Trip". A name made only of spaces becomes empty and creates nothing.
            playlistName = playlistName.trim();
            if (playlistName.length() != 0) {
                if (!PlaylistDatabase.useDatabase) {
                    playlistId = MediaQuery.createPlaylist(playlistName);
                } else {
                    // The lock makes the name lookup and the insert one step. The finally block
                    // releases it even if a query throws.
                    PlaylistDatabase.lock.lock();
                    try {
                        Iterator iterator = PlaylistDatabase.getPlaylists(PlaylistDatabase.useDatabase).iterator();
                        long existingId;
                        // The loop stops at the first playlist whose name equals the trimmed input
                        // exactly, case included. If none matches, existingId is -1 and a new
                        // playlist is created.
                        while (true) {
                            if (iterator.hasNext()) {
                                Playlist playlist = (Playlist) iterator.next();
                                if (!playlist.name.equals(playlistName)) {
                                    continue;
                                }
                                existingId = playlist.id;
                            } else {
                                existingId = -1L;
                            }
                            // Not stored yet: create it
                            if (existingId == -1L) {
                                // The MediaQuery id is kept in the row's "_pMDID" column.
                                // playlistId is then replaced by the id the insert returns, so
                                // later steps use the local row id. Example: MediaQuery returns 42
                                // and the insert returns 5, so the tracks are added to playlist 5.
                                playlistId = MediaQuery.createPlaylist(playlistName);
                                playlistName = playlistName.trim();
                                ContentValues values = new ContentValues();
                                values.put("_pName", playlistName);
                                values.put("_pMDID", playlistId);
                                // The time is stored in whole seconds, for example 12,345 ms
                                // becomes 12.
                                values.put("_pDM", System.currentTimeMillis() / 1000L);
                                values.put("_pStatus", 0);
                                playlistId = PlaylistDatabase.insert("playlist",
                                        values);
                            } else {
                                // A name that already exists reuses that playlist, so the tracks
                                // are added to it instead of creating a duplicate.
                                playlistId = existingId;
                            }
                            break;
                        }
                    } finally {
                        PlaylistDatabase.lock.unlock();
                    }
                }
            }
        }
        if (playlistId != -1L) {
            // Add the tracks to the playlist
            if (trackList != null && trackList.size() != 0) {
                // Null and empty track lists both skip this call and only get the toast.
                JobRunner.runInBackground(new AddTracksTask(trackList, playlistId, act));
            } else {
                ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.create_playlist),
                        Toast.LENGTH_SHORT);
            }
        } else {
            JobRunner.runOnMainThread(new NameExistsDialogTask(host, act, ref));
        }
    }
}
