/*
 * Click handler that swaps one dialog for another: it cleans up the dialog it was built with, then
 * posts a CreatePlaylistDialog job holding the same activity and raw track id list to the main
 * thread.
 */
package app.media.actions;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

/**
 * Cleans up the current dialog, then opens a CreatePlaylistDialog for the same track ids on the
 * main thread.
 */
public final class NewPlaylistClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final Dialog dialog;
    public final ArrayList trackIds;

    public NewPlaylistClickListener(AppCompatActivity appCompatActivity, Dialog dialog, ArrayList trackIds) {
        this.activity = appCompatActivity;
        this.dialog = dialog;
        // The list is stored as given and handed on unchanged to CreatePlaylistDialog, so later
        // changes by the caller show up there.
        this.trackIds = trackIds;
    }

        @Override
        public final void onClick(View view) {
            AppCompatActivity appCompatActivity = activity;
            Dialog dialog = this.dialog;
            ArrayList trackIds = this.trackIds;
            ReceiverUtils.cleanUpDialog(appCompatActivity, dialog);
            // Cleanup runs even with a null activity; only opening the next dialog is skipped.
            if (appCompatActivity != null) {
                // Posting rather than running directly lets onClick return first; the new dialog
                // opens on a later main-thread turn.
                JobRunner.runOnMainThread(new CreatePlaylistDialog(appCompatActivity, trackIds));
            }
        }
}
