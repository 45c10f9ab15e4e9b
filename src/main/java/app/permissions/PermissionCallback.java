/*
 * Two-way outcome listener that PermissionHelper calls with granted or denied.
 */
package app.permissions;

public interface PermissionCallback {

    void onDenied();

    void onGranted();
}
