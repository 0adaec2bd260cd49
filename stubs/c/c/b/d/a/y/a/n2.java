// Stand-in for the ads SDK's second background init task (obfuscated name); it does what m2 does.
package c.c.b.d.a.y.a;

import android.content.Context;

import c.c.b.d.a.x.c_2;

/** Starts init from whatever executor it is handed to; ends in the same listener calls. */
public class n2 extends m2 {
    public n2(q2 settings, Context context, c_2 listener) {
        super(settings, context, listener);
    }
}
