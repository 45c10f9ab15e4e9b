/*
 * Same wait as BluetoothDisconnectTask but with no Bluetooth-presence check: under the shared
 * Bluetooth lock it polls A2DP once a second, stores the final state in the receiver's static
 * flag, and on disconnect routes audio to the speaker, then resets and finishes the receiver.
 */
package app.sync.audio;

import android.content.Context;
import android.media.AudioManager;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.LogTags;

import java.util.concurrent.locks.Lock;

public final class BluetoothDisconnectWaitTask
implements JobRunner.BackgroundTask {
    public final BaseMediaButtonReceiver receiver;
    public final Context context;

    @Override
    public final void execute() {
        Lock lock = BaseMediaButtonReceiver.bluetoothLock;
        lock.lock();
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService("audio");
            int attempts = 0;
            // Wait up to 15 seconds for A2DP to report disconnected
            while (true) {
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException interruptedException) {
                    AppLog.logError(interruptedException);
                    break;
                }
                // Stops on the 15th poll, on interrupt, or once A2DP reports off; because the
                // state is re-read below, a timeout with A2DP still on leaves connected true and
                // only produces a log line.
                if (++attempts >= 15 || audioManager == null || !audioManager.isBluetoothA2dpOn()) {
                    break;
                }
            }
            boolean connected = audioManager.isBluetoothA2dpOn();
            BaseMediaButtonReceiver.bluetoothA2dpOn = connected;
            if (!connected) {
                receiver.routeToSpeaker(context, true);
                receiver.reset();
                receiver.finish();
            } else {
                LogTags.logIfEnabled("Bluetooth didn't really disconnect", true);
            }
        }
        finally {
            lock.unlock();
        }
    }

    public BluetoothDisconnectWaitTask(BaseMediaButtonReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
}
