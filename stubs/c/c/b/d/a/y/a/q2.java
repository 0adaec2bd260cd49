// Stand-in for the ads SDK's init manager singleton (obfuscated name).
package c.c.b.d.a.y.a;

import android.content.Context;

import c.c.b.d.a.x.b_2;
import c.c.b.d.a.x.c_2;

import java.util.ArrayList;
import java.util.List;

/** Ads init: callers queue listeners under the lock `b`; completing init tells each of them once on the main thread. */
public class q2 {
    private static final q2 instance = new q2();

    public final List<c_2> a = new ArrayList<>();
    public final Object b = new Object();
    // Initializing.
    public boolean d;
    // Initialized.
    public boolean e;
    public InitClient c_4;
    public b_2 status;

    public static q2 c() {
        return instance;
    }

    // The init status; throws until init has completed.
    public b_2 b() {
        synchronized (b) {
            if (!e) {
                throw new IllegalStateException("Ads initialization has not completed.");
            }
            return status;
        }
    }

    // Creates the init client c_4, which the caller then sets up.
    public void f(Context context) {
        if (c_4 == null) {
            c_4 = new InitClient();
        }
    }

    // Starts init. The listener is not called here: the caller has already queued it in `a`.
    public void e(Context context, String appId, c_2 listener) {
        f(context);
        c_4.start();
    }

    // Called by p2 on the main thread when the init client is done.
    public void complete(b_2 status) {
        List<c_2> waiting;
        synchronized (b) {
            this.status = status;
            d = false;
            e = true;
            waiting = new ArrayList<>(a);
            a.clear();
        }
        for (c_2 listener : waiting) {
            listener.a(status);
        }
    }
}
