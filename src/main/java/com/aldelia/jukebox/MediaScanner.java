package com.aldelia.jukebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jukebox.util.NewMusicCheckTask;
import app.jukebox.util.NewMusicNotifier;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;

public class MediaScanner extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A "shutdown" action (the new-music notification's turn-off button) turns the notification
        // off. A null or any other intent runs the new-music check in the background.
        if (intent != null && "shutdown".equals(intent.getAction())) {
            NewMusicNotifier.cancelNotification(true);
            return;
        }

        Stopwatch checkStopwatch = NewMusicNotifier.checkStopwatch;

        JobRunner.runInBackground(NewMusicCheckTask.instance);

    }
}
