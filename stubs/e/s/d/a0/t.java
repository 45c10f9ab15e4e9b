// Stand-in for the premium helper's (obfuscated e.s.d.a0.t) support e-mail: c(..) opens a mail
// app addressed to email (emailVip is for premium users, never here).
package e.s.d.a0;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class t {
    public static void c(Activity activity, String email, String emailVip) {
        String to = e.s.d.h_2.b() ? emailVip : email;
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
