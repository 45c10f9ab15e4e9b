// Stand-in for the app's string decoder g.a.a.a (also reached as util.text.encoded.EncodedStrings
// and strings.encoded.codec.StringDecoder). It decodes nothing: it answers the number as text.
package g.a.a;

public class a {
    public static String a(long id) {
        return String.valueOf(id);
    }
}
