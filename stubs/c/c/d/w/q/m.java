// Stand-in for Remote Config's get-parameter handler (shrunk name c.c.d.w.q.m).
package c.c.d.w.q;

import android.util.Log;

import org.json.JSONException;

/** Reads values from the activated cache (c_4) and the defaults (d). */
public final class m {
    public final ConfigCache c_4;
    public final ConfigCache d;

    public m(ConfigCache activated, ConfigCache defaults) {
        this.c_4 = activated;
        this.d = defaults;
    }

    /** The cache's value for key as a Long, or null when missing or not a number. */
    public static Long c(ConfigCache cache, String key) {
        k container = b(cache);
        if (container == null) {
            return null;
        }
        try {
            return Long.valueOf(container.b.getString(key));
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    /** The cache's container, or null. */
    public static k b(ConfigCache cache) {
        return cache.get();
    }

    /** An activated value was used; no listener is registered in this stand-in. */
    public void a(String key, k container) {
    }

    /** Neither source has the key. */
    public static void d(String key, String type) {
        Log.w("RemoteConfig", "No " + type + " value for key " + key + ": the default is used");
    }
}
