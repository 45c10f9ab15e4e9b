/*
 * Background task that loads the ringtone editor's audio file: it picks an AudioFileEditor factory
 * by extension, reads the file and stores the editor in activity.soundFile. Any failure, including
 * an unsupported extension, dismisses the progress dialog and hands an error to
 * EditRingtoneErrorTask on the main thread; on success it runs RingtoneLoadCompleteTask, or
 * finishes the activity when keepLoading is false.
 */
package app.ui.actions;

import android.net.Uri;

import app.audio.AudioFileEditor;
import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import java.util.Objects;

public final class RingtoneLoadTask implements JobRunner.BackgroundTask {

    public final ActivityEditRingtone activity;
    public final AudioFileEditor.EditorListener callback;

    public RingtoneLoadTask(ActivityEditRingtone activity, AudioFileEditor.EditorListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void execute() {
        Objects.requireNonNull(activity);
        try {
            Uri fileUri = activity.uri;
            String fileName = activity.fileName;
            AudioFileEditor editor = null;
            // The greedy regex drops everything up to the last dot, so "song.part.mp3" gives
            // "mp3"; a name with no dot such as "song" stays whole and is looked up as "song".
            String extension = fileName != null ? fileName.replaceAll(".*\\.", "") : null;
            // Pick the editor implementation registered for this file extension.
            AudioFileEditor.Factory factory = AudioFileEditor.factoriesByExtension.get(extension);
            if (factory != null) {
                editor = factory.create();
                // The listener is set before readFile, so it is in place for the whole read.
                editor.listener = callback;
                editor.readFile(fileUri);
            }
            activity.soundFile = editor;
            if (editor == null) {
                ReceiverUtils.dismissProgressDialog(activity, activity.progressDialog);
                // With "song" (one part) the text is no_extension_error; with "song.xyz" it is
                // bad_extension_error followed by " xyz".
                String[] parts = fileName != null ? fileName.split("\\.") : new String[0];
                String message;
                if (parts.length < 2) {
                    message = MediaUtils.getStringSafe(R.string.no_extension_error);
                } else {
                    message = MediaUtils.getStringSafe(R.string.bad_extension_error);
                    String lastPart = parts[parts.length - 1];
                    message += " " + lastPart;
                }
                // Shown in the status view, as for an unreadable file, as the activity closes.
                JobRunner.runOnMainThread(new EditRingtoneErrorTask(activity, new Exception(message)));
                return;
            }
        } catch (Exception e) {
            // A failure while reporting the error is swallowed and the task just ends.
            try {
                ReceiverUtils.dismissProgressDialog(activity, activity.progressDialog);
                AppLog.logException(e);
                JobRunner.runOnMainThread(new EditRingtoneErrorTask(activity, e));
                return;
            } catch (Exception ignored) {
                return;
            }
        }
        try {
            ReceiverUtils.dismissProgressDialog(activity, activity.progressDialog);
            // When keepLoading is cleared the activity is finished instead of running
            // RingtoneLoadCompleteTask; this finish call is made on this task's thread.
            if (activity.keepLoading) {
                JobRunner.runOnMainThread(new RingtoneLoadCompleteTask(activity));
            } else {
                activity.finish();
            }
        } catch (Exception ignored) {
        }
    }
}
