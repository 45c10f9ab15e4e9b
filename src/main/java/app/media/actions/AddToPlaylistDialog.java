/*
 * Builds and shows, on the main thread, the "add to playlist" picker for a set of tracks, after
 * the playlists have been loaded elsewhere. The constructor only stores its arguments, and all
 * view work waits for execute. execute fills a themed dialog with a list backed by
 * PlaylistAdapter. It also adds a "new playlist" entry that passes the same tracks and dialog to
 * NewPlaylistClickListener.
 */
package app.media.actions;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.jukebox.music.player.R;

import app.jukebox.util.ThemeHelper;
import app.runtime.JobRunner;
import app.ui.adapters.PlaylistAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AddToPlaylistDialog
        implements JobRunner.MainTask {
    public final AppCompatActivity activity;
    public final List playlists;
    public final ArrayList tracks;

    public AddToPlaylistDialog(AppCompatActivity activity, List playlists, ArrayList tracks) {
        this.activity = activity;
        this.playlists = playlists;
        this.tracks = tracks;
    }

    @Override
    public final void execute() {
        AppCompatActivity act = activity;
        List playlistList = playlists;
        ArrayList trackList = tracks;
        // A finishing activity gets no dialog, because its window is going away; in that case the
        // task does nothing at all.
        if (!act.isFinishing()) {
            final Dialog dialog = new Dialog(act);
            dialog.setContentView(R.layout.alert_dialog_with_list);
            dialog.setCancelable(true);
            dialog.show();
            // Makes the window background transparent, which leaves the layout's own background,
            // set below, as the visible one.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(MediaUtils.getStringSafe(R.string.add_to_playlist));
            final RelativeLayout bg = (RelativeLayout) dialog.findViewById(R.id.addtoplaylist_bg);
            final TextView createNew = (TextView) dialog.findViewById(R.id.create_new);
            createNew.setText(MediaUtils.getStringSafe(R.string.new_playlist));
            final ListView listView = (ExpandableHeightListView) dialog.findViewById(R.id.playist_list);
            // The saved theme is applied to the activity first. The list panel then follows that
            // theme: white for a light theme, black for a dark one.
            ThemeHelper.applyNightTheme(act, ThemeHelper.loadSavedTheme());
            if (!ThemeHelper.loadSavedTheme().isDark()) {
                bg.setBackgroundResource(R.color.white);
            } else {
                bg.setBackgroundResource(R.color.black);
            }
            // The adapter is given the tracks and the dialog as well as the playlists it lists.
            PlaylistAdapter playlistAdapter = new PlaylistAdapter(act, playlistList, trackList, dialog);
            listView.setAdapter(playlistAdapter);
            createNew.setOnClickListener(new NewPlaylistClickListener(act, dialog, trackList));
        }
    }
}
