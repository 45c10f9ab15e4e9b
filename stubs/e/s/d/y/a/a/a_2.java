// Stand-in for the premium helper's (obfuscated e.s.d.y.a.a.a_2) rate-us dialog types.
package e.s.d.y.a.a;

public enum a_2 {
    THUMBSUP, STARS, IN_APP_REVIEW
}
