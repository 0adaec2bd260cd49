// Stand-in for the ads SDK's rewarded ad loader (obfuscated name).
package c.c.b.d.k.a;

import android.content.Context;

import c.c.b.d.a.e0.a_2;
import c.c.b.d.a.e0.b_2;
import c.c.b.d.a.m;
import c.c.b.d.a.y.a.AdLoads;
import c.c.b.d.a.y.a.g2;

/** Loads one rewarded ad unit. */
public class wa0 {
    public final String adUnitId;

    public wa0(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Load: the callback hears b(new ad) or a(error) on the main thread.
    public void c(g2 request, final b_2 callback) {
        AdLoads.load(adUnitId, request.l, new AdLoads.Result() {
            @Override
            public void loaded() {
                callback.b(new a_2());
            }

            @Override
            public void failed(m error) {
                callback.a(error);
            }
        });
    }
}
