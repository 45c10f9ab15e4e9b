package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.library.album.Song;
import app.runtime.JobRunner;

public final class PlaylistDialogClickListener
        implements View.OnClickListener {
    public final Activity activity;
    public final Song callback;
    public final Dialog dialog;

    public PlaylistDialogClickListener(Activity activity, Song callback, Dialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The click only schedules SetRingtoneTask on a background thread, passing the song and
        // the dialog.
        JobRunner.runInBackground(new SetRingtoneTask(activity, callback, dialog));

    }
}
