// Stand-in for the ads SDK's app-open load listener adapter (obfuscated name).
package c.c.b.d.k.a;

import c.c.b.d.a.m;
import c.c.b.d.a.u.a_2;
import c.c.b.d.a.y.a.AdLoads;

/** Hands an app-open load result to the game's load callback, with a new app-open ad on success. */
public class fo implements AdLoads.Result {
    public final a_2.a_3 callback;
    public final String adUnitId;

    public fo(a_2.a_3 callback, String adUnitId) {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }

    @Override
    public void loaded() {
        callback.b(new a_2());
    }

    @Override
    public void failed(m error) {
        callback.a(error);
    }
}
