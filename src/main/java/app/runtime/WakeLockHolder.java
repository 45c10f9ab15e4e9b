/*
 * Wraps one PowerManager wake lock, created lazily on the first acquire. A fair ReentrantLock
 * guards it, so concurrent acquire calls run one at a time in arrival order.
 */
package app.runtime;

import android.content.Context;
import android.os.PowerManager;

import java.util.concurrent.locks.ReentrantLock;

public class WakeLockHolder {
    public final String tag;
    public PowerManager.WakeLock wakeLock;
    /**
     * -1 means no type has been chosen, and acquire then uses PARTIAL_WAKE_LOCK.
     */
    public int wakeLockType;
    public final ReentrantLock lock;
    public boolean held;

    /**
     * Does nothing while held is true. The wake lock is created once, as a partial wake lock when
     * wakeLockType is still -1. Any failure, including a null wake lock, is logged.
     */
    public void acquire(long interval) {
        lock.lock();
        try {
            if (!held) {
                PowerManager manager;
                try {
                    if (wakeLock == null && !held) {
                        manager = (PowerManager) AppContext.instance.getSystemService(Context.POWER_SERVICE);
                        if (manager != null) {
                            int type = (wakeLockType != -1) ? wakeLockType : PowerManager.PARTIAL_WAKE_LOCK;
                            PowerManager.WakeLock wakeLock = manager.newWakeLock(type, tag);
                            this.wakeLock = wakeLock;
                            if (wakeLock != null) {
                                // Not reference-counted, so repeated acquires do not stack: one
                                // release frees it however many acquires came before.
                                wakeLock.setReferenceCounted(false);
                            }
                        }
                    }
                    // Each call renews the lock with a timeout of interval milliseconds, after
                    // which the system releases it.
                    wakeLock.acquire(interval);
                } catch (Throwable ex) {
                    AppLog.logError(ex);
                }
            }
        } finally {
            // Released in finally, so an error outside the inner catch cannot leave the fair lock
            // held.
            lock.unlock();
        }
    }

    public WakeLockHolder(String tag) {
        this.tag = tag;
        this.lock = new ReentrantLock(true);
        this.wakeLockType = -1;
    }
}
