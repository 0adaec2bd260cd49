// Stand-in for the ads SDK's remote init manager behind q2.c_4 (the game calls W1 and o1).
package c.c.b.d.a.y.a;

import android.os.Handler;
import android.os.Looper;

import c.c.b.d.a.x.b_2;
import c.c.b.d.k.a.m40;

/** Runs init: with nothing remote to set up, it reports completion to the registered p2 on the main looper. */
public class InitClient {
    public p2 callback;
    public m40 adapterCreator;

    // Registers the init-complete callback.
    public void W1(p2 callback) {
        this.callback = callback;
    }

    // Registers the mediation adapter creator (the stand-in has no adapters).
    public void o1(m40 adapterCreator) {
        this.adapterCreator = adapterCreator;
    }

    public void start() {
        final p2 callback = this.callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new b_2());
            }
        });
    }
}
