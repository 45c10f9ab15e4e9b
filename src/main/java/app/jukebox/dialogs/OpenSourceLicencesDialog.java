/*
 * Title, message and button text all come from string resources in the constructor, so the caller
 * only has to show the dialog.
 */
package app.jukebox.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;

/**
 * Lists the open-source libraries the app ships with and their licences; OK closes it.
 */
public class OpenSourceLicencesDialog extends AlertDialog {

    public OpenSourceLicencesDialog(Context context) {
        super(context);
        setTitle(MediaUtils.getStringSafe(R.string.opensourcetitle));
        setMessage(MediaUtils.getStringSafe(R.string.open_source_licences));
        // With a null listener, the dialog still dismisses itself when OK is pressed, as
        // AlertDialog does for its buttons.
        setButton(DialogInterface.BUTTON_POSITIVE, MediaUtils.getStringSafe(R.string.alert_ok_button),
                (DialogInterface.OnClickListener) null);
    }
}
