/*
 * Background setup for the ringtone editor. It runs SeekTest and keeps the result on the activity.
 * It then prepares a MediaPlayer for the activity's uri on the music stream, hands the prepared
 * player to the activity and posts EditRingtoneShowTask to the main thread.
 */
package app.ui.actions;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.audio.SeekTest;
import app.runtime.AppContext;
import app.runtime.JobRunner;

import java.io.IOException;

public final class RingtonePlayerInitTask implements JobRunner.BackgroundTask {
    public final ActivityEditRingtone activity;

    @Override
    public final void execute() {
        ActivityEditRingtone activity = this.activity;
        try {
            activity.seekTestResult = SeekTest.runSeekTest();
            System.out.println("Seek test done, creating media player.");
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(AppContext.context, activity.uri);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare blocks until the source is ready, and the player is stored only after it
                // succeeds.
                player.prepare();
                activity.mediaPlayer = player;
                JobRunner.runOnMainThread(new EditRingtoneShowTask(activity));
            } catch (IOException ioException) {
                // On an IOException the player is released and the activity is finished on the
                // main thread; mediaPlayer stays unassigned.
                player.release();
                JobRunner.runOnMainThread(() -> activity.finish());
            }
        } catch (Exception e) {
        }
    }

    public RingtonePlayerInitTask(ActivityEditRingtone activity) {
        this.activity = activity;
    }
}
