// Stand-in for the premium helper's (obfuscated e.s.c.g_2) adapter that hands "denied" to an h_2.a.
package e.s.c;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import java.util.List;

public class g_2 {
    public final h_2.a callback;

    public g_2(h_2.a callback) {
        this.callback = callback;
    }

    public void a(MultiplePermissionsRequester requester, List<String> denied) {
        callback.a(requester, denied);
    }
}
