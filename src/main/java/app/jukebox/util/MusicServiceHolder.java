package app.jukebox.util;

import com.aldelia.jukebox.MusicApp;

import app.runtime.StorageDevices;

public class MusicServiceHolder {
    // Guards lazy creation of the cached proxy
    public static final Object LOCK = new Object();

    // Lazily created service proxy
    public static StorageDevices.Info cachedService;

    // Returns the cached proxy, creating it on first use
    public static StorageDevices.Info getService() {
        MusicApp app = MusicApp.instance;
        // The null check runs inside the lock, so concurrent first calls create only one proxy.
        synchronized (LOCK) {
            if (cachedService == null) {
                cachedService = StorageDevices.getInfo();
            }
            return cachedService;
        }
    }

}
