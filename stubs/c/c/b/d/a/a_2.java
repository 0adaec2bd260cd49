// Stand-in for the ads SDK's AdError (obfuscated name).
package c.c.b.d.a;

/** An ad error: a code and a message. */
public class a_2 {
    public final int a;
    public final String b;

    public a_2(int code, String message) {
        this.a = code;
        this.b = message;
    }

    @Override
    public String toString() {
        // The SDK's text also carries the domain and cause.
        return "{Code: " + a + ", Message: " + b + "}";
    }
}
