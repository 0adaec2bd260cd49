/*
 * When task.o() is true, reads a Long for key from the config's handler, trying c_4 first and then
 * d. It stores the value in result and runs the callback if one was given. When task.o() is false,
 * neither result nor the callback is touched.
 */
package app.push;

import c.c.b.d.o.i;
import c.c.d.w.j;
import c.c.d.w.q.m;

import java.util.concurrent.atomic.AtomicReference;

public final class RemoteConfigLongHandler implements c.c.b.d.o.d_2 {
    public final j config;
    public final String key;
    public final AtomicReference<Long> result;
    public final Runnable callback;

    @Override
    public final void a(i task) {
        // Stays 0 when neither source has the key.
        long value = 0;

        if (task.o()) {
            m handler = config.g;
            Long primary = m.c(handler.c_4, key);
            if (primary != null) {
                // Only a hit in the first source calls handler.a with the key.
                handler.a(key, m.b(handler.c_4));
                value = primary;
            } else {
                Long fallback = m.c(handler.d, key);
                if (fallback != null) {
                    value = fallback;
                } else {
                    m.d(key, "Long");
                }
            }
            result.set(value);
            if (callback != null) {
                callback.run();
            }
        }
    }

    public RemoteConfigLongHandler(j config, String key, AtomicReference<Long> result, Runnable callback) {
        this.config = config;
        this.key = key;
        this.result = result;
        this.callback = callback;
    }
}
