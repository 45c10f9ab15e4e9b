// Stand-in for the premium helper's (obfuscated e.s.d.a0.b0) link opener: o(..) opens the URL in a
// browser.
package e.s.d.a0;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class b0 {
    public static void o(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
