// Stand-in for the ads SDK's LoadAdError (obfuscated name).
package c.c.b.d.a;

/** The error a failed ad load reports (3 = no fill). */
public class m extends a_2 {
    public m(int code, String message) {
        super(code, message);
    }
}
