// Stand-in for the ads SDK's exception wrapper (obfuscated name).
package c.c.b.d.k.a;

/** An exception that carries a message and its cause. */
public class i00 extends Exception {
    public i00(String message, Throwable cause) {
        super(message, cause);
    }

    public static i00 a(String message, Throwable cause) {
        return new i00(message, cause);
    }
}
