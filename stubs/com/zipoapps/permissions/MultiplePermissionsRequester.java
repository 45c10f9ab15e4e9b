// Stand-in for the premium helper's com.zipoapps.permissions.MultiplePermissionsRequester. It asks
// Android for the permissions (ActivityResultContracts.RequestMultiplePermissions) and calls f when
// all are granted, h when a denied one may not be asked again (no rationale to show), else g.
package com.zipoapps.permissions;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import e.s.c.e_2;
import e.s.c.f_2;
import e.s.c.g_2;

public class MultiplePermissionsRequester {
    public final AppCompatActivity activity;
    public final String[] permissions;
    public final ActivityResultLauncher<String[]> launcher;
    public e_2 f;
    public g_2 g;
    public f_2 h;

    /** Must be created before the activity is started (e.g. in its constructor). */
    public MultiplePermissionsRequester(AppCompatActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public void request() {
        if (hasPermissions())
            onResult(null);
        else
            launcher.launch(permissions);
    }

    public void b() {
        request();
    }

    public void onResult(Map<String, Boolean> result) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        if (denied.isEmpty()) {
            if (f != null)
                f.a(this);
            return;
        }
        boolean permanently = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                permanently = true;
        }
        if (permanently) {
            if (h != null)
                h.a(this, denied);
        } else if (g != null) {
            g.a(this, denied);
        }
    }
}
