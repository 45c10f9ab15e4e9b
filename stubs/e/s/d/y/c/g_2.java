// Stand-in for the premium helper's (obfuscated e.s.d.y.c.g_2) rate helper. c(..) shows a plain
// "rate us" dialog: Rate opens the store page and records a positive intent; both buttons then call
// the callback.
package e.s.d.y.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jukebox.music.player.R;

public class g_2 {
    /** Rate-us modes: never, on every back press, only after a positive rating intent. */
    public enum b_2 {
        NONE, ALL, VALIDATE_INTENT
    }

    /** Called when the rate dialog is closed, with true when the user chose to rate. */
    public interface a {
        void a(boolean rated);
    }

    public final e.s.d.v.b_2 b;
    public final e.s.d.g_2 c;
    public AlertDialog dialog;

    public g_2(e.s.d.v.b_2 config, e.s.d.g_2 preferences) {
        this.b = config;
        this.c = preferences;
    }

    public void c(final Activity activity, final a callback) {
        if (activity == null || activity.isFinishing())
            return;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_as)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    c.putString("rate_intent", "positive");
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    if (callback != null)
                        callback.a(true);
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (callback != null)
                        callback.a(false);
                })
                .create();
        dialog.show();
    }
}
