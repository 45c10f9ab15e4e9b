/*
 * Handles the save dialog's message, where obj carries the ringtone title and arg1 the ringtone
 * type. It picks an output directory, builds an unused file name from the title's letters and
 * digits plus the source extension, converts the selection from waveform pixels to sample frames,
 * shows a spinner and starts RingtoneWriteTask.
 */
package app.ui.actions;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import app.media.actions.MediaUtils;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import java.io.File;
import java.io.RandomAccessFile;

public class RingtoneSaveHandler extends Handler {

    public final ActivityEditRingtone activity;

    public RingtoneSaveHandler(ActivityEditRingtone parent) {
        activity = parent;
    }

    // Trigger final save.
    @Override
    public void handleMessage(Message response) {
        // Messages that arrive after the editor began finishing are ignored.
        if (activity.isFinishing()) return;

        CharSequence title = (CharSequence) response.obj;
        activity.ringtoneType = response.arg1;
        String fileName = activity.fileName;
        String directory = "";

        // On Lollipop and later the first external media directory is used; an empty array leaves
        // directory empty, so the fallback switch runs.
        if (DeviceUtils.isLollipopOrLater()) {
            File[] mediaDirs = activity.getExternalMediaDirs();
            if (mediaDirs.length > 0) directory = mediaDirs[0].getAbsolutePath();
        }

        // No external media directory available.
        if (directory.length() == 0) {

            // Select fallback directory based on the chosen ringtone type.
            switch (activity.ringtoneType) {
                default:
                    directory = "/sdcard/media/audio/music";
                    break;
                case 1:
                    directory = "/sdcard/media/audio/alarms";
                    break;
                case 2:
                    directory = "/sdcard/media/audio/notifications";
                    break;
                case 3:
                    directory = "/sdcard/media/audio/ringtones";
                    break;
            }

        }

        // Create directory if it doesn't already exist.
        new File(directory).mkdirs();
        // If the directory still does not exist after mkdirs, the file goes straight into /sdcard.
        if (!new File(directory).isDirectory()) directory = "/sdcard";

        // Remove any characters other than letters and numerics from title.
        StringBuilder file = new StringBuilder();
        // The title "My Song!" becomes "MySong"; a title with no letters or digits gives an empty
        // base name.
        for (int i = 0; i < title.length(); i++)
            if (Character.isLetterOrDigit(title.charAt(i)))
                file.append(title.charAt(i));

        // Retrieve audio file extension.
        String extension = null;
        // Same last-dot rule as loading: a name with no dot keeps the whole name as the extension,
        // and mp3 is used only when fileName is null.
        if (fileName != null) extension = fileName.replaceAll(".*\\.", "");
        if (extension == null) extension = "mp3";

        // Find a filename that is not taken yet.
        int n = 0;
        String targetPath = null;
        // Tries "Title.ext", then "Title1.ext" up to "Title99.ext"; the first name that cannot be
        // opened for reading is taken. After 100 taken names targetPath stays null.
        do {
            String candidate = (n > 0) ? (directory + "/" + file + n + "." + extension) :
                    ((directory + "/" + file + "." + extension));
            try {
                // A file that opens for reading counts as taken; any exception, not only
                // file-not-found, makes the candidate the target.
                RandomAccessFile existing = new RandomAccessFile(new File(candidate), "r");
                existing.close();
                n++;
            } catch (Exception e) {
                targetPath = candidate;
                break;
            }
        } while (n < 100);

        if (targetPath == null) {

            // Filename unavailable, something's wrong.
            Exception exception = new Exception();
            activity.showError(exception, MediaUtils.getStringSafe(R.string.no_unique_filename));
            return;
        }

        // Calculate segment of audio file.
        final double startTime = activity.waveformView.pixelsToSeconds(activity.startPos);
        final double endTime = activity.waveformView.pixelsToSeconds(activity.endPos);

        final int startFrame = activity.waveformView.secondsToSamples(startTime);
        final int endFrame = activity.waveformView.secondsToSamples(endTime);
        // Rounded to whole seconds: a selection from 2.3 s to 12.9 s gives (int)(10.6 + 0.5) = 11.
        final int duration = (int) (endTime - startTime + 0.5);

        // Show progress dialog.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setTitle(MediaUtils.getStringSafe(R.string.progress_dialog_saving));
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        JobRunner.runInBackground(new RingtoneWriteTask(
                        activity,
                        targetPath,
                        startFrame,
                        endFrame,
                        title,
                        duration)
        );

    }


}
