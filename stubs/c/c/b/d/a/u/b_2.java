// Stand-in for the ads SDK's background app-open-load task (obfuscated name).
package c.c.b.d.a.u;

import android.content.Context;
import android.os.RemoteException;

import c.c.b.d.a.f;
import c.c.b.d.a.y.a.d4;
import c.c.b.d.a.y.a.h;
import c.c.b.d.a.y.a.m0;
import c.c.b.d.a.y.a.w3;
import c.c.b.d.a.y.a.x3;
import c.c.b.d.k.a.fo;
import c.c.b.d.k.a.he0;
import c.c.b.d.k.a.m40;

/** Runs an app-open load on whatever executor it is handed to, as the synchronous path does. */
public class b_2 implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final f request;
    public final int orientation;
    public final a_2.a_3 callback;

    public b_2(Context context, String adUnitId, f request, int orientation, a_2.a_3 callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            m0 manager = new h(c.c.b.d.a.y.a.r.f.b, context, x3.I0(), adUnitId, new m40()).d(context, false);
            manager.x1(new d4(orientation));
            manager.h3(new fo(callback, adUnitId));
            manager.m3(w3.a.a(context, request.a));
        } catch (RemoteException e) {
            he0.i("#007 Could not call remote method.", e);
        }
    }
}
