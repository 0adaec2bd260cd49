// Stand-in for the ads SDK's flag set (obfuscated name).
package c.c.b.d.k.a;

import android.content.Context;

/** The flag keys the game reads; they keep their defaults (off). */
public class wt {
    public static final ot D7 = new ot(Boolean.FALSE);
    public static final ot E7 = new ot(Boolean.FALSE);

    // Loads the flags: there is no remote flag source, so the defaults stand.
    public static void c(Context context) {
    }
}
