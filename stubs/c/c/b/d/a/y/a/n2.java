// Stand-in for the ads SDK's background init task (obfuscated name).
package c.c.b.d.a.y.a;

import android.content.Context;

import c.c.b.d.a.x.c_2;

/** Starts init from whatever executor it is handed to; ends in the same listener calls. */
public class n2 implements Runnable {
    public final q2 settings;
    public final Context context;
    public final c_2 listener;

    public n2(q2 settings, Context context, c_2 listener) {
        this.settings = settings;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        settings.e(context, null, listener);
    }
}
