// Stand-in for the ads SDK's app-open ad manager creator (obfuscated name).
package c.c.b.d.a.y.a;

import android.content.Context;

import c.c.b.d.k.a.m40;

/** Makes the ad manager that loads one app-open ad unit. */
public class h {
    public final String adUnitId;

    public h(p provider, Context context, x3 adSize, String adUnitId, m40 adapterCreator) {
        this.adUnitId = adUnitId;
    }

    public m0 d(Context context, boolean remote) {
        m0 manager = new m0();
        manager.adUnitId = adUnitId;
        return manager;
    }
}
