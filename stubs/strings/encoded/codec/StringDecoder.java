// Stand-in for the string decoder under the name strings.encoded.codec.StringDecoder; it is
// g.a.a.a and decodes nothing.
package strings.encoded.codec;

public class StringDecoder {
    public static String decode(long id) {
        return g.a.a.a.a(id);
    }
}
