// Stand-in for the premium helper's (obfuscated e.s.c.e_2) adapter that hands "all granted" to an
// h_2.c_2.
package e.s.c;

import com.zipoapps.permissions.MultiplePermissionsRequester;

public class e_2 {
    public final h_2.c_2 callback;

    public e_2(h_2.c_2 callback) {
        this.callback = callback;
    }

    public void a(MultiplePermissionsRequester requester) {
        callback.a(requester);
    }
}
