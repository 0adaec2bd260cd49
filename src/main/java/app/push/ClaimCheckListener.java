/*
 * When the callback receives a result, it searches the result's entries for one whose o() equals
 * key and whose a0() is 0. If no entry matches, it sends a t0 built from the key through the
 * gateway's client.
 */
package app.push;

import android.app.Activity;

import c.c.b.d.k.g.l;
import c.c.b.d.k.g.n;
import c.c.b.d.k.g.t0;
import c.c.b.d.k.g.w0;
import c.c.b.d.o.f;

public final class ClaimCheckListener implements f {
    public final Activity activity;
    public final String key;
    public final c.c.b.d.j.a_2 gateway;

    @Override
    public final void c(Object obj) {
        // Starts true so that a null entries list also leads to the request.
        boolean notFound = true;

        c.c.b.d.j.r.b_2 entries = (c.c.b.d.j.r.b_2) ((c.c.b.d.j.b_2) obj).a;
        if (entries != null) {
            c.c.b.d.f.m.c_2 iterator = new c.c.b.d.f.m.c_2<>(entries);
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                c.c.b.d.j.r.a_2 entry = (c.c.b.d.j.r.a_2) iterator.next();
                // Stops at the first match. An entry with the same key but a nonzero a0() does not
                // count.
                if (entry.o().equals(key) && entry.a0() == 0) {
                    notFound = false;
                    break;
                }
            }
        }

        if (notFound) {
            n client = ((w0) gateway).a;
            t0 request = new t0(key);
            client.a.c(new l(request));
        }
    }

    public ClaimCheckListener(String key, c.c.b.d.j.a_2 gateway, Activity activity) {
        this.key = key;
        this.gateway = gateway;
        this.activity = activity;
    }
}
