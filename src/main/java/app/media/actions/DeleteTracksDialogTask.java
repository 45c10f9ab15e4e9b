/*
 * Main-thread job that starts deleting tracks. On Android 11 or later it hands the ids straight to
 * a background DeleteTracksRunnable. On older versions it first shows a themed confirm dialog,
 * where OK queues DeleteTracksTask and cancel only closes the dialog. Nothing happens if the
 * activity is already finishing.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jukebox.util.ThemeHelper;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class DeleteTracksDialogTask implements JobRunner.MainTask {
    public final Activity activity;
    public final ArrayList trackIds;

    public DeleteTracksDialogTask(Activity activity, ArrayList trackIds) {
        this.activity = activity;
        this.trackIds = trackIds;
    }

        @Override
        public final void execute() {
            Activity activity = this.activity;
            ArrayList trackIds = this.trackIds;
            // A finishing activity skips the whole job, including the Android 11 path, so no
            // dialog is shown on a closing window.
            if (!activity.isFinishing()) {
                if (DeviceUtils.isAndroid11OrLater()) {
                    // The return keeps the dialog path for older versions from running as well.
                    JobRunner.postAsync(new DeleteTracksRunnable(activity, trackIds));
                    return;
                }
                try {
                    Dialog dialog = new Dialog(activity);
                    dialog.setContentView(com.jukebox.music.player.R.layout.custom_alert_dialog_box);
                    // The layout provides the OK, message and cancel views by id. A missing id
                    // yields null, and the later setText throws; the catch below logs that.
                    TextView textView = (TextView) dialog.findViewById(com.jukebox.music.player.R.id.dialogButtonOK);
                    Handler handler = AppContext.mainHandler;
                    textView.setText(MediaUtils.getStringSafe(com.jukebox.music.player.R.string.alert_ok_button));
                    TextView textView2 = (TextView) dialog.findViewById(com.jukebox.music.player.R.id.dialogtexttt);
                    RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(com.jukebox.music.player.R.id.ringtone_bg);
                    textView2.setText(MediaUtils.getStringSafe(com.jukebox.music.player.R.string.confirm_delete_ringdroid));
                    TextView textView3 = (TextView) dialog.findViewById(com.jukebox.music.player.R.id.dialogButtoncancel);
                    textView3.setText(MediaUtils.getStringSafe(com.jukebox.music.player.R.string.cancel));
                    // Color.TRANSPARENT clears the window background, so the layout's themed
                    // background is what shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The saved theme is applied to the activity first, then read again to pick a
                    // white or black panel, so the dialog matches light or dark mode.
                    ThemeHelper.applyNightTheme(activity, ThemeHelper.loadSavedTheme());
                    if (!ThemeHelper.loadSavedTheme().isDark()) {
                        relativeLayout.setBackgroundResource(com.jukebox.music.player.R.color.white);
                    } else {
                        relativeLayout.setBackgroundResource(com.jukebox.music.player.R.color.black);
                    }
                    // OK queues the deletion and closes the dialog, while cancel only closes it
                    // and leaves every track untouched.
                    textView.setOnClickListener(new DeleteConfirmListener(activity, trackIds, dialog));
                    textView3.setOnClickListener(new DismissDialogListener(activity, dialog));
                    dialog.show();
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        }
}
