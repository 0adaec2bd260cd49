/*
 * When task.o() is true, reads a String for key from the config's handler, trying c_4 first and
 * then d, and stores it in result. It then runs the callback, which must not be null. When
 * task.o() is false, neither result nor the callback is touched.
 */
package app.push;

import c.c.b.d.o.i;
import c.c.d.w.j;
import c.c.d.w.q.k;
import c.c.d.w.q.m;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

public final class RemoteConfigStringHandler implements c.c.b.d.o.d_2 {
    public final j config;
    public final String key;
    public final AtomicReference<String> result;
    public final Runnable callback;

    @Override
    public final void a(i task) {
        if (task.o()) {
            m handler = config.g;
            k primary = m.b(handler.c_4);
            String fallback = null;
            String value;
            if (primary != null) {
                // A JSONException from the lookup counts as no value, so the search moves on to
                // the second source.
                try {
                    value = primary.b.getString(key);
                } catch (JSONException e) {
                    value = null;
                }
            } else {
                value = null;
            }
            // Only a hit in the first source calls handler.a with the key.
            if (value != null) {
                handler.a(key, m.b(handler.c_4));
            } else {
                k secondary = m.b(handler.d);
                if (secondary != null) {
                    try {
                        fallback = secondary.b.getString(key);
                    } catch (JSONException e) {
                        // key missing: fall back to the empty default below
                    }
                }
                // Missing from both sources gives "", so a successful task never stores null.
                if (fallback != null) {
                    value = fallback;
                } else {
                    m.d(key, "String");
                    value = "";
                }
            }
            result.set(value);
            callback.run();
        }
    }

    public RemoteConfigStringHandler(j config, String key, AtomicReference<String> result, Runnable callback) {
        this.config = config;
        this.key = key;
        this.result = result;
        this.callback = callback;
    }
}
