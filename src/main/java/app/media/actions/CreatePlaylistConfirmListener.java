/*
 * Handles the OK button of the create-playlist dialog. It passes the typed name and the tracks to
 * CreatePlaylistTask on a background thread, then closes the dialog. The activity is held both
 * weakly and strongly, and the weak reference decides whether a click does anything.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CreatePlaylistConfirmListener
        implements View.OnClickListener {
    public final WeakReference activityRef;
    public final EditText nameInput;
    public final ArrayList tracks;
    public final AppCompatActivity activity;
    public final Dialog dialog;

    public CreatePlaylistConfirmListener(WeakReference activityRef, EditText nameInput, ArrayList tracks,
                                  AppCompatActivity activity, Dialog dialog) {
        this.activityRef = activityRef;
        this.nameInput = nameInput;
        this.tracks = tracks;
        this.activity = activity;
        this.dialog = dialog;
    }

    // OK creates the playlist and dismisses the dialog.
    @Override
    public final void onClick(View view) {
        WeakReference ref = this.activityRef;
        EditText input = this.nameInput;
        ArrayList trackList = tracks;
        AppCompatActivity act = activity;
        Dialog dialog = this.dialog;
        // If the activity has already been collected, the click is ignored and the dialog stays
        // open as it is.
        AppCompatActivity referenced = (AppCompatActivity) ref.get();
        if (referenced != null) {
            // Reading the name, the database work and adding the tracks all happen inside the
            // task. The dialog is dismissed right after the task is queued, without waiting for
            // its result.
            JobRunner.runInBackgroundSafely(new CreatePlaylistTask(input, trackList, referenced, act, ref));
            ReceiverUtils.dismissDialog((Activity) ref.get(), dialog);
        }
    }
}
