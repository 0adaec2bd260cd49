// Stand-in for the ads SDK's ad size parcel (obfuscated name).
package c.c.b.d.a.y.a;

/** The size of an app-open ad (full screen). */
public class x3 {
    public static x3 I0() {
        return new x3();
    }
}
