/*
 * Shows, on the main thread, the dialog offered after a ringtone has been saved: one button hands
 * the saved uri to RingtoneSetClickListener and the other goes to DismissAndFinishListener. Both
 * listeners receive the same dialog instance so each can close it itself.
 */
package app.ui.actions;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

public final class AfterSaveDialogTask implements JobRunner.MainTask {
    public final ActivityEditRingtone activity;

    public final Uri uri;

    @Override
    public final void execute() {
        // A finishing activity gets no dialog at all, so neither listener is attached in that
        // case.
        if (!this.activity.isFinishing()) {
            Dialog dialog = new Dialog(this.activity);
            dialog.setContentView(R.layout.after_save_action);
            // Cancelable, so back or an outside tap closes the dialog without running either
            // button listener.
            dialog.setCancelable(true);
            dialog.show();
            // The window is read after show(), and its background is then replaced with the alert
            // colour resource.
            Window window = dialog.getWindow();
            ColorDrawable colorDrawable = new ColorDrawable(MusicApp.instance.getResources().getColor(R.color.alertbg));
            window.setBackgroundDrawable(colorDrawable);
            Button defaultTone = dialog.findViewById(R.id.button_make_default);
            defaultTone.setText(MediaUtils.getStringSafe(R.string.make_default_ringtone_button));
            Button doNothing = dialog.findViewById(R.id.button_do_nothing);
            doNothing.setText(MediaUtils.getStringSafe(R.string.close));
            TextView popUpTitle = dialog.findViewById(R.id.ringtone_title);
            popUpTitle.setText(MediaUtils.getStringSafe(R.string.what_to_do_with_ringtone));
            defaultTone.setOnClickListener(new RingtoneSetClickListener(this.activity, this.uri, dialog));
            doNothing.setOnClickListener(new DismissAndFinishListener(this.activity, dialog));
        }
    }

    public AfterSaveDialogTask(ActivityEditRingtone activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }
}
