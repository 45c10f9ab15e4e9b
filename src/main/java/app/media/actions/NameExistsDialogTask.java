/*
 * Main-thread job that shows a one-button notice saying a name is already taken. It checks the
 * first activity for finishing but builds the dialog on the host activity. It themes the panel
 * from the saved light or dark setting, and the OK button closes the dialog through the weak
 * activity reference.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.jukebox.util.ThemeHelper;
import app.runtime.AppContext;
import app.runtime.JobRunner;

import java.lang.ref.WeakReference;

public final class NameExistsDialogTask implements JobRunner.MainTask {
    public final AppCompatActivity activity;
    public final AppCompatActivity hostActivity;
    public final WeakReference activityRef;

    public NameExistsDialogTask(AppCompatActivity activity, AppCompatActivity hostActivity, WeakReference activityRef) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.activityRef = activityRef;
    }

        @Override
        public final void execute() {
            Activity activity = this.activity;
            AppCompatActivity host = hostActivity;
            WeakReference ref = activityRef;
            if (!activity.isFinishing()) {
                Dialog dialog = new Dialog(host);
                dialog.setContentView(com.jukebox.music.player.R.layout.already_exist_dialog);
                Handler handler = AppContext.mainHandler;
                ((TextView) dialog.findViewById(com.jukebox.music.player.R.id.dialogtexttt)).setText(MediaUtils.getStringSafe(com.jukebox.music.player.R.string.name_exists));
                TextView textView = (TextView) dialog.findViewById(com.jukebox.music.player.R.id.dialogButtonOK);
                // The message and button texts are set from MediaUtils.getStringSafe here, not
                // taken from the layout.
                textView.setText(MediaUtils.getStringSafe(com.jukebox.music.player.R.string.alert_ok_button));
                RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(com.jukebox.music.player.R.id.already_exist_bg);
                // Cancelable, so the back button closes the notice as well as OK does.
                dialog.setCancelable(true);
                // Color.TRANSPARENT clears the window background, so only the layout's own
                // background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The theme is applied to the host activity, then loaded again to choose a white
                // or black background for the layout's panel.
                ThemeHelper.applyNightTheme(host, ThemeHelper.loadSavedTheme());
                if (!ThemeHelper.loadSavedTheme().isDark()) {
                    relativeLayout.setBackgroundResource(com.jukebox.music.player.R.color.white);
                } else {
                    relativeLayout.setBackgroundResource(com.jukebox.music.player.R.color.black);
                }
                // The listener holds the activity only weakly, so the dialog's click handler does
                // not keep the activity reachable by itself.
                textView.setOnClickListener(new DialogDismissClickListener(ref, dialog));
                dialog.show();
            }
        }
}
