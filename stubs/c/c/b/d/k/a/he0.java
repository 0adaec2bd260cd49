// Stand-in for the ads SDK's logger (obfuscated name).
package c.c.b.d.k.a;

import android.util.Log;

/** Logs under the tag "Ads". */
public class he0 {
    public static void b(String message) {
        Log.d("Ads", message);
    }

    public static void h(String message, Throwable e) {
        Log.w("Ads", message, e);
    }

    public static void i(String message, Throwable e) {
        Log.w("Ads", message, e);
    }
}
