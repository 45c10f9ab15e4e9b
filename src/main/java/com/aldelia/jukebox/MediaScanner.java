package com.aldelia.jukebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.base.ScanStats;
import app.common.base.TaskRunner;
import app.common.base.WorkQueue;
import app.jukebox.core.MediaScan;
import app.jukebox.core.ScanTask;

public class MediaScanner extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A "shutdown" action stops scanning instead of starting a run. A null or any other intent
        // starts a background scan.
        if (intent != null && "shutdown".equals(intent.getAction())) {
            MediaScan.shutdown(true);
            return;
        }

        WorkQueue queue = MediaScan.queue;
        int runs = ScanStats.runs;

        TaskRunner.runInBackground(ScanTask.INSTANCE);

    }
}
