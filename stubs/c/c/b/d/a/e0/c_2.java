// Stand-in for the ads SDK's background rewarded-load task (obfuscated name).
package c.c.b.d.a.e0;

import android.content.Context;

import c.c.b.d.a.f;
import c.c.b.d.k.a.wa0;

/** Runs a rewarded load on whatever executor it is handed to; ends in the same callbacks. */
public class c_2 implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final f request;
    public final b_2 callback;

    public c_2(Context context, String adUnitId, f request, b_2 callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        new wa0(context, adUnitId).c(request.a, callback);
    }
}
