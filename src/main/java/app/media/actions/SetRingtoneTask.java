/*
 * Background job that asks MediaQuery to make the song the ringtone. It reports the outcome with a
 * toast and closes the dialog the request came from.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.Toast;

import app.library.album.Song;
import app.playlist.ops.MediaQuery;
import app.runtime.AppContext;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

public final class SetRingtoneTask implements JobRunner.BackgroundTask {
    public final Activity activity;
    public final Song song;
    public final Dialog dialog;

    public SetRingtoneTask(Activity activity, Song song, Dialog dialog) {
        this.activity = activity;
        this.song = song;
        this.dialog = dialog;
    }

        @Override
        public final void execute() {
            Handler handler;
            Activity activity = this.activity;
            Song song = this.song;
            Dialog dialog = this.dialog;
            try {
                // The false flag and song.id are passed as they are, and a non-empty returned
                // string is treated as success.
                String result = MediaQuery.setRingtone(activity, false, song.id);
                // Only in that case are the success toast, the media-database broadcast and the
                // dismissal issued.
                if (result != null && result.length() > 0) {
                    handler = AppContext.mainHandler;
                    ReceiverUtils.showToast(MediaUtils.getStringSafe(com.jukebox.music.player.R.string.success), Toast.LENGTH_LONG);
                    MediaUtils.sendMediaDbUpdatedBroadcast();
                    ReceiverUtils.dismissDialog(activity, dialog);
                }
            } catch (Exception unused) {
                handler = AppContext.mainHandler;
                ReceiverUtils.showToast(MediaUtils.getStringSafe(com.jukebox.music.player.R.string.no_ringtone_support), Toast.LENGTH_SHORT);
                ReceiverUtils.dismissDialog(activity, dialog);
            }
        }
}
