// Stand-in for the premium helper's (obfuscated e.s.d.q) callback of the rate dialog that the back
// key opens. It keeps the activity and does nothing more.
package e.s.d;

import android.app.Activity;

public class q implements e.s.d.y.c.g_2.a {
    public final Activity activity;
    public final i_2 helper;

    public q(Activity activity, i_2 helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void a(boolean rated) {
    }
}
