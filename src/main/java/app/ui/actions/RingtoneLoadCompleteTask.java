/*
 * Works by writing the activity's public fields directly, so the order matters: the waveform gets
 * the file first, maxPos, positions and the info text are derived from it, and updateDisplay comes
 * last so it draws the new state.
 */
package app.ui.actions;

import com.aldelia.jukebox.WaveformView;
import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Main-thread task run once the sound file is loaded: binds it to the waveform, resets scroll and
 * marker state, and shows the file details.
 */
public final class RingtoneLoadCompleteTask implements JobRunner.MainTask {
    public final ActivityEditRingtone activity;

    @Override
    public final void execute() {
        ActivityEditRingtone activity = this.activity;
        activity.waveformView.setSoundFile(activity.soundFile);
        activity.waveformView.recomputeHeights(activity.density);
        // maxPos is read only after setSoundFile and recomputeHeights, so it reflects the new
        // file.
        activity.maxPos = activity.waveformView.maxPos();
        // Both displayed positions get -1 and the scroll and fling state go to zero, so nothing
        // from an earlier file carries over.
        activity.lastDisplayedStartPos = -1;
        activity.lastDisplayedEndPos = -1;
        activity.keyDown = false;
        activity.offset = 0;
        activity.offsetGoal = 0;
        activity.flingVelocity = 0;
        WaveformView waveform = activity.waveformView;
        if (waveform != null) {
            activity.startPos = waveform.secondsToPixels(0.0d);
            // The first selection runs from 0 to 15 seconds, cut to maxPos below when the file is
            // shorter.
            activity.endPos = waveform.secondsToPixels(15.0d);
        }
        int endPos = activity.endPos;
        int maxPos = activity.maxPos;
        // Example: when secondsToPixels(15.0) is larger than maxPos because the file is shorter
        // than 15 seconds, endPos becomes maxPos and the selection covers the whole file.
        if (endPos > maxPos) {
            activity.endPos = maxPos;
        }
        String codec = activity.soundFile.getFormat();
        int sampleRate = activity.soundFile.getSampleRate();
        int bitRate = activity.soundFile.getBitrateKbps();
        String duration = activity.formatTime(activity.maxPos);
        // Builds e.g. "<codec>, 44100 Hz, 128 kbps, <duration> <seconds label>", where duration is
        // formatTime(maxPos).
        activity.infoText = codec + ", " + sampleRate + " Hz, " + bitRate + " kbps, " + duration + ' ' + MediaUtils.getStringSafe(R.string.time_seconds);
        activity.infoView.setText(activity.infoText);
        activity.updateDisplay();
    }

    public RingtoneLoadCompleteTask(ActivityEditRingtone activity) {
        this.activity = activity;
    }
}
