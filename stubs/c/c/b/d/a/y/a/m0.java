// Stand-in for the ads SDK's remote ad manager (obfuscated name).
package c.c.b.d.a.y.a;

import android.os.RemoteException;

import c.c.b.d.k.a.fo;

/** Loads one ad unit for a banner or an app-open ad and tells `target` how it went. */
public class m0 {
    public AdLoads.Result target;
    public String adUnitId;
    public int orientation;
    public boolean paused;
    public boolean destroyed;
    public AdLoads.Load pending;

    public void x1(d4 orientation) throws RemoteException {
        this.orientation = orientation.a;
    }

    // Sets the app-open load listener.
    public void h3(fo listener) throws RemoteException {
        target = listener;
    }

    // Load.
    public void m3(g2 request) throws RemoteException {
        if (destroyed) {
            return;
        }
        if (pending != null) {
            pending.end();
        }
        pending = AdLoads.load(adUnitId, request.l, target);
    }

    // Resume.
    public void x() throws RemoteException {
        paused = false;
    }

    // Destroy: a load still in flight is dropped.
    public void I() throws RemoteException {
        destroyed = true;
        if (pending != null) {
            pending.end();
        }
    }
}
