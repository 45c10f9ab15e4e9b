package app.runtime;

import android.os.PowerManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WakeLockHolder {
    public final String tag;
    public PowerManager.WakeLock wakeLock;
    public int wakeLockType;
    public final ReentrantLock lock;
    public boolean held;

    /**
     * Does nothing while held is true. The wake lock is created once, using type 1 when
     * wakeLockType is still -1. Any failure, including a null wake lock, is logged.
     */
    public void acquire(long interval) {
        Lock lock = this.lock;
        lock.lock();
        try {
            if (!held) {
                PowerManager manager;
                try {
                    if (wakeLock == null && !held) {
                        manager = (PowerManager) AppContext.instance.getSystemService("power");
                        if (manager != null) {
                            int type = (wakeLockType != -1) ? wakeLockType : 1;
                            PowerManager.WakeLock wakeLock = manager.newWakeLock(type, tag);
                            this.wakeLock = wakeLock;
                            if (wakeLock != null) {
                                // Not reference-counted, so repeated acquires do not stack, and a
                                // single release frees it.
                                wakeLock.setReferenceCounted(false);
                            }
                        }
                    }
                    wakeLock.acquire(interval);
                    int level = LogTags.verbosity;
                } catch (Throwable ex) {
                    AppLog.logError(ex);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public WakeLockHolder(String tag) {
        this.tag = tag;
        // Fair lock: waiting callers get it in arrival order.
        this.lock = new ReentrantLock(true);
        this.wakeLockType = -1;
    }
}
