/*
 * Confirm handler for setting a song as ringtone: its three fields are only carried into a
 * SetRingtoneTask, and onClick neither dismisses the dialog nor waits for the task.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.library.album.Song;
import app.runtime.JobRunner;

public final class RingtoneConfirmListener
        implements View.OnClickListener {
    public final Activity activity;
    public final Song song;
    public final Dialog dialog;

    public RingtoneConfirmListener(Activity activity, Song song, Dialog dialog) {
        this.activity = activity;
        this.song = song;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The click only schedules SetRingtoneTask on a background thread, passing the song and
        // the dialog.
        JobRunner.runInBackground(new SetRingtoneTask(activity, song, dialog));

    }
}
