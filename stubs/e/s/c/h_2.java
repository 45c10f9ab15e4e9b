// Stand-in for the premium helper's (obfuscated e.s.c.h_2) permission callbacks: c_2 all granted,
// a denied, b_2 permanently denied. Implementers that declare no method get the empty defaults.
package e.s.c;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import java.util.List;

public interface h_2 {
    interface c_2 {
        default void a(MultiplePermissionsRequester requester) {
        }
    }

    interface a {
        default void a(MultiplePermissionsRequester requester, List<String> denied) {
        }
    }

    interface b_2 {
        default void a(MultiplePermissionsRequester requester, List<String> denied) {
        }
    }
}
