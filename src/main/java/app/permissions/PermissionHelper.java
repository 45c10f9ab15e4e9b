/*
 * Checks ordinary runtime permissions, and checks and requests WRITE_SETTINGS. requestPermission
 * stores the callback in the static pendingCallback, then answers at once if the app can already
 * write settings. Otherwise it adds a headless WriteSettingsFragment, which opens the system
 * settings screen when attached. When the result for code 1970 returns, the fragment rechecks
 * Settings.System.canWrite, calls onGranted or onDenied, and removes itself. Only one request can
 * be pending, because each call overwrites the shared reference.
 */
package app.permissions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.aldelia.jukebox.MusicApp;

import app.runtime.FeatureFlags;
import app.runtime.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// Helper to request special permissions (WRITE_SETTINGS) and check Settings.System.canWrite.

/**
 * Helper to check and request permissions.
 */
public class PermissionHelper {

    /**
     * The callback is held weakly, so a pending request does not keep it reachable. Once it is
     * collected, get() returns null and the result is dropped.
     */
    public static WeakReference<PermissionCallback> pendingCallback;

    /**
     * A storage-tree request waiting for its result (request code 2204).
     */
    public static TreeRequest pendingTreeRequest;

    public interface Callback {
        void onResult(boolean granted);
    }

    public static final class TreeRequest {
        public final Callback callback;

        public TreeRequest(Callback callback) {
            this.callback = callback;
        }
    }

    static {
        new ArrayList<>();
    }

    /**
     * A platform Fragment with no view, added under the tag "getpermission". Its only job is to
     * start the settings screen and relay the outcome to pendingCallback.
     */
    public static class WriteSettingsFragment extends Fragment {

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // resultCode is not consulted. The outcome is decided by querying canWrite again after
            // the settings screen returns.
            if (requestCode == 1970) {
                PermissionCallback callback;
                if (android.provider.Settings.System.canWrite(this.getActivity())) {
                    if (PermissionHelper.pendingCallback != null) {
                        callback = PermissionHelper.pendingCallback.get();
                        if (callback != null) {
                            callback.onGranted();
                            // The fragment removes itself only after the callback has run.
                            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                        }

                    }
                } else {
                    if (PermissionHelper.pendingCallback != null) {
                        callback = PermissionHelper.pendingCallback.get();
                        if (callback != null) {
                            callback.onDenied();
                            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                        }
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            //launch system settings
            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:com.jukebox.music.player")), 1970);
            FeatureFlags.markExternalLaunch();
        }
    }

    /**
     * Checks against the application context MusicApp.context and logs the raw status. Returns
     * true only for PERMISSION_GRANTED.
     */
    public static boolean isPermissionGranted(String permission) {

        // Checking permission.
        final int permissionCheck = ContextCompat.checkSelfPermission(MusicApp.context, permission);
        AppLog.logWarning("Permission status for " + permission + " = " + permissionCheck);

        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns true only for WRITE_SETTINGS on API 23 or higher when canWrite holds. Every other
     * permission, and every device below API 23, yields false.
     */
    public static boolean isSpecialPermissionGranted(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppLog.logInfo("Special permission cannot be checked as Android version is below Android 6.0");
            return false;
        }

        else if (permission.equals(android.Manifest.permission.WRITE_SETTINGS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.System.canWrite(MusicApp.context);
            }
            return false;
        }

        return false;
    }

    @SuppressLint("ValidFragment")
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(final Activity activity, final String permission, final PermissionCallback callback) {
        // The callback is stored before the check so the fragment can reach it later. This
        // replaces any request still pending.
        PermissionHelper.pendingCallback = new WeakReference<>(callback);
        try {
            // Only WRITE_SETTINGS matches a case. Any other permission string passes through
            // without the callback being called.
            switch (permission) {
                case Manifest.permission.WRITE_SETTINGS:
                    // When writing is already allowed, onGranted runs synchronously on the
                    // caller's thread and no fragment is added.
                    if (Settings.System.canWrite(activity))
                        callback.onGranted();
                    else {
                        Fragment settings_fragment = new WriteSettingsFragment();
                        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                        transaction.add(settings_fragment, "getpermission");
                        // commit schedules the transaction, so onAttach, and with it the settings
                        // screen, runs after this method returns.
                        transaction.commit();
                        return;
                    }
            }
        } catch (IllegalStateException ignored) {
        }
    }
}
