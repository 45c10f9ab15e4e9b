// Stand-in for the premium helper's (obfuscated e.s.d.y.d.w) permission-request marker.
package e.s.d.y.d;

public class w {
}
