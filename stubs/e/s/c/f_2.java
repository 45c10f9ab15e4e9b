// Stand-in for the premium helper's (obfuscated e.s.c.f_2) adapter that hands "permanently denied"
// to an h_2.b_2.
package e.s.c;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import java.util.List;

public class f_2 {
    public final h_2.b_2 callback;

    public f_2(h_2.b_2 callback) {
        this.callback = callback;
    }

    public void a(MultiplePermissionsRequester requester, List<String> denied) {
        callback.a(requester, denied);
    }
}
