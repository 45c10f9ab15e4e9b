/*
 * Main-thread task that makes a given URI the device's default ringtone, confirms this with a
 * short toast and closes the ring-tone editor.
 */
package app.ui.actions;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.Objects;

public final class RingtoneSetTask implements JobRunner.MainTask {
    public final ActivityEditRingtone activity;
    public final Uri ringtoneUri;

    @Override
    public final void execute() {
        Activity activity = this.activity;
        Uri uri = this.ringtoneUri;
        Objects.requireNonNull(activity);

        // When canWriteSettings returns false, the whole block is skipped: the ringtone is not
        // changed, no toast is shown and the activity stays open.
        if (ReceiverUtils.canWriteSettings(activity)) {
            // TYPE_RINGTONE changes only the incoming-call sound; the notification and alarm
            // defaults are left as they are.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.default_ringtone_success_message), Toast.LENGTH_SHORT);
            activity.finish();
        }
    }

    public RingtoneSetTask(ActivityEditRingtone activity, Uri ringtoneUri) {
        this.activity = activity;
        this.ringtoneUri = ringtoneUri;
    }
}
