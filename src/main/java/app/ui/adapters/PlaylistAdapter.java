/*
 * Binds a list of Playlist objects to plain text rows. Each row shows the playlist name and gets a
 * RowClickListener carrying that playlist's id; a click starts AddTracksTask in the background
 * with the adapter's tracks, then dismisses the dialog. The constructor stores the lists as given,
 * so later changes to them show up in the rows.
 */
package app.ui.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.jukebox.util.AddTracksTask;
import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the add-to-playlist dialog: one per playlist; a tap adds the tracks to that playlist and
 * closes the dialog.
 */
public class PlaylistAdapter extends BaseAdapter {
    public final AppCompatActivity activity;
    /**
     * Raw list: every element must be a Playlist, or the casts in getItemId and getView throw
     * ClassCastException.
     */
    public final List playlists;
    public final ArrayList tracks;
    public final Dialog dialog;

    public PlaylistAdapter(AppCompatActivity activity, List playlists, ArrayList tracks, Dialog dialog) {
        this.activity = activity;
        this.playlists = playlists;
        this.tracks = tracks;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the playlist's own id, not its position.
        return ((Playlist) playlists.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so it must be a TextView from
        // simple_list_item_1.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        Playlist playlist = (Playlist) playlists.get(position);
        row.setText(playlist.name);
        // A new listener is set on every bind, so a recycled row always carries the id of the
        // playlist it now shows.
        row.setOnClickListener(new RowClickListener(this, playlist.id));
        return row;
    }

    public static final class RowClickListener implements View.OnClickListener {
        public final PlaylistAdapter adapter;
        public final long playlistId;

        public RowClickListener(PlaylistAdapter adapter, long playlistId) {
            this.adapter = adapter;
            this.playlistId = playlistId;
        }

        @Override
        public void onClick(View view) {
            // The task gets the adapter's tracks list itself and is queued before the dialog is
            // dismissed.
            JobRunner.runInBackground(new AddTracksTask(adapter.tracks, playlistId, adapter.activity));
            ReceiverUtils.dismissDialog(adapter.activity, adapter.dialog);
        }
    }
}
