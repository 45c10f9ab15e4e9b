// Stand-in for the string decoder under the name util.text.encoded.EncodedStrings; it is
// g.a.a.a and decodes nothing.
package util.text.encoded;

public class EncodedStrings {
    public static String get(long id) {
        return g.a.a.a.a(id);
    }
}
