/*
 * Background job that takes the shared Bluetooth lock and, only if the receiver reports Bluetooth
 * present, polls A2DP once a second until it turns off or 15 polls pass. It then stores the final
 * A2DP state in the receiver's static flag, and on disconnect routes audio to the speaker, then
 * resets and finishes the receiver; otherwise it logs a warning.
 */
package app.sync.audio;

import android.content.Context;
import android.media.AudioManager;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.concurrent.locks.Lock;

public final class BluetoothDisconnectTask
implements JobRunner.BackgroundTask {
    public final BaseMediaButtonReceiver receiver;
    public final Context context;

    @Override
    public final void execute() {
        Lock lock = BaseMediaButtonReceiver.bluetoothLock;
        // The lock serializes this job with others using bluetoothLock, and the finally block
        // releases it even if a receiver call throws.
        lock.lock();
        try {
            if (receiver.hasBluetooth(context)) {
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
                    // Each check follows a one-second sleep, so even an immediate disconnect waits
                    // about a second; the loop gives up after 15 polls or on interrupt, and the
                    // state is read again afterwards.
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
                    AppLog.logWarning("Bluetooth didn't really disconnect");
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    public BluetoothDisconnectTask(BaseMediaButtonReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
}
