/*
 * Storage-access callback bound to one tree request: the grant flag goes unchanged to that
 * request's callback, which must be set.
 */
package app.permissions;

import android.app.Activity;

import app.runtime.StorageUtils;

/**
 * Hands the storage-tree access result to the pending tree request's callback.
 */
public final class TreeRequestHandler implements StorageUtils.Callback {
    public final PermissionHelper.TreeRequest request;
    public final Activity activity;

    public TreeRequestHandler(PermissionHelper.TreeRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onAccessResult(boolean granted) {
        request.callback.onResult(granted);
    }
}
