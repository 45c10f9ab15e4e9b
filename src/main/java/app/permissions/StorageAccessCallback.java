/*
 * Stateless callback, so the single shared INSTANCE serves every request.
 */
package app.permissions;

import app.runtime.StorageUtils;

/**
 * Storage access asked for by itself (request code 42): the result is only shown as a toast by
 * the access handler, nothing waits for it.
 */
public final class StorageAccessCallback implements StorageUtils.Callback {
    public static final StorageAccessCallback INSTANCE = new StorageAccessCallback();

    @Override
    public void onAccessResult(boolean granted) {
    }
}
