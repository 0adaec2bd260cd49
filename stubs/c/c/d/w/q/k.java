// Stand-in for Remote Config's ConfigContainer (shrunk name c.c.d.w.q.k).
package c.c.d.w.q;

import org.json.JSONObject;

/** One set of config values, each a string under its key. */
public final class k {
    public final JSONObject b;

    public k(JSONObject configs) {
        this.b = configs;
    }
}
