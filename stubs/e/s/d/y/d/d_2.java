// Stand-in for the premium helper's (obfuscated e.s.d.y.d.d_2) interface through which it asks the
// main activity to request permissions.
package e.s.d.y.d;

public interface d_2 {
    void a(w permission);
}
