/*
 * Final step of the save flow begun by RingtoneSaveHandler: it depends on activity.soundFile from
 * the earlier load and on the progress dialog that handler shows, and dismisses that dialog on
 * both success and failure.
 */
package app.ui.actions;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import java.io.File;
import java.util.Objects;

/**
 * Background task that writes the chosen frame range to path, then calls onSaveComplete on the
 * main thread, or on failure shows the error in a dialog whose OK button finishes the activity.
 */
public final class RingtoneWriteTask implements JobRunner.BackgroundTask {

    public final ActivityEditRingtone activity;
    public final String path;
    public final int startOffset;
    public final int endOffset;
    public final CharSequence title;
    public final int durationSeconds;

    public RingtoneWriteTask(ActivityEditRingtone activity, String path,
                      int startOffset, int endOffset, CharSequence title, int durationSeconds) {
        this.activity = activity;
        this.path = path;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.title = title;
        this.durationSeconds = durationSeconds;
    }

    @Override
    public void execute() {
        Objects.requireNonNull(activity);
        File outFile = new File(path);
        try {
            // writeFile takes a start frame and a frame count, so frames 44100 to 132300 are
            // written as start 44100, count 88200.
            activity.soundFile.writeFile(outFile, startOffset, endOffset - startOffset);
        } catch (Exception e) {
            ReceiverUtils.dismissProgressDialog(activity, activity.progressDialog);
            // The exact message text picks the out-of-space string; any other failure, including
            // one with a null message, gets the generic write error.
            if ("No space left on device".equals(e.getMessage())) {
                activity.showError(e, MediaUtils.getStringSafe(R.string.no_space_error));
            } else {
                activity.showError(e, MediaUtils.getStringSafe(R.string.write_error));
            }
            return;
        }
        // The dialog closes before onSaveComplete is queued on the main thread with the title,
        // path, file and rounded duration.
        ReceiverUtils.dismissProgressDialog(activity, activity.progressDialog);
        JobRunner.runOnMainThread(() -> activity.onSaveComplete(title, path, outFile, durationSeconds));
    }
}
