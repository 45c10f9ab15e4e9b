/*
 * Shows, on the main thread, the dialog where the user types a name for a new playlist. OK is
 * wired to CreatePlaylistConfirmListener, which starts creation with the given tracks, and Cancel
 * to DialogDismissClickListener. Both listeners share one weak reference to the activity. Texts
 * come from string resources and colours from the saved theme, and all of them are set before the
 * dialog is shown.
 */
package app.media.actions;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.jukebox.util.ThemeHelper;
import app.runtime.JobRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CreatePlaylistDialog
        implements JobRunner.MainTask {
    public final AppCompatActivity activity;
    public final ArrayList tracks;

    public CreatePlaylistDialog(AppCompatActivity activity, ArrayList tracks) {
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public final void execute() {
        AppCompatActivity act = activity;
        ArrayList trackList = tracks;
        // Nothing is built for a finishing activity, so the task then has no effect.
        if (!act.isFinishing()) {
            final Dialog dialog = new Dialog(act);

            dialog.setContentView(R.layout.custom_dailog_box);

            final TextView ok = (TextView) dialog.findViewById(R.id.dialogButtonOK);

            ok.setText(MediaUtils.getStringSafe(R.string.alert_ok_button));
            final TextView textt = (TextView) dialog.findViewById(R.id.dialogtexttt);
            LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.create_new_dialog_bg);
            textt.setText(MediaUtils.getStringSafe(R.string.create_playlist));
            dialog.setCancelable(true);
            final TextView cancel = (TextView) dialog.findViewById(R.id.dialogButtoncancel);
            cancel.setText(MediaUtils.getStringSafe(R.string.cancel));
            final EditText playlistname = (EditText) dialog.findViewById(R.id.name);
            // A transparent window background leaves the layout's panel colour, chosen below, as
            // the only visible background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ThemeHelper.applyNightTheme(act, ThemeHelper.loadSavedTheme());
            // A light theme gives a white panel with black text, and a dark theme gives a black
            // panel with white text, so the typed name always contrasts with its background.
            if (!ThemeHelper.loadSavedTheme().isDark()) {
                linear.setBackgroundResource(R.color.white);
                playlistname.setTextColor(Color.BLACK);
            } else {
                linear.setBackgroundResource(R.color.black);
                playlistname.setTextColor(Color.WHITE);
            }
            // One weak reference serves both buttons, so neither listener keeps the activity alive
            // while the dialog stays open.
            final WeakReference activityRef = new WeakReference(act);
            ok.setOnClickListener(new CreatePlaylistConfirmListener(activityRef, playlistname, trackList, act, dialog));
            // Cancel only dismisses the dialog.
            cancel.setOnClickListener(new DialogDismissClickListener(activityRef, dialog));
            // Shown only after every view text, colour and listener has been set up.
            dialog.show();
        }
    }
}
