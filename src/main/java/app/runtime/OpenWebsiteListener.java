/*
 * Dismisses the clicked dialog, then opens a fixed web address in a viewing activity and calls
 * FeatureFlags.markOpened only if startActivity returned; any exception from starting the activity
 * is swallowed so the click handler never throws.
 */
package app.runtime;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;


import java.lang.ref.WeakReference;

public final class OpenWebsiteListener implements DialogInterface.OnClickListener {
    /**
     * Held weakly and used only for dismissing the dialog, while the strong activity field below
     * is the one that starts the intent.
     */
    public final WeakReference activityRef;
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ReceiverUtils.dismissDialog((Activity)this.activityRef.get(), dialogInterface);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.example-sync.example/WiFi-SD-Card-Sync-Access"));
            this.activity.startActivity(intent);
            FeatureFlags.markOpened();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    public OpenWebsiteListener(WeakReference weakReference, Activity activity) {
        this.activityRef = weakReference;
        this.activity = activity;
    }
}
