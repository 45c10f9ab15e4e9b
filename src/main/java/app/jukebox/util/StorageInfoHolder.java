/*
 * Keeps one StorageDevices.Info for the process. It is created on the first getInfo call and
 * returned to every later caller.
 */
package app.jukebox.util;

import app.runtime.StorageDevices;

public class StorageInfoHolder {
    // Guards lazy creation of the cached storage info
    public static final Object LOCK = new Object();

    // Lazily created storage info
    public static StorageDevices.Info cachedInfo;

    // Returns the cached storage info, creating it on first use
    public static StorageDevices.Info getInfo() {
        // The null check runs inside the lock, so concurrent first calls create only one info.
        synchronized (LOCK) {
            if (cachedInfo == null) {
                cachedInfo = StorageDevices.getInfo();
            }
            // The return is inside the lock, so callers never see a half-set field.
            return cachedInfo;
        }
    }

}
