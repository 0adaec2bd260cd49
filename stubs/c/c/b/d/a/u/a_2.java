// Stand-in for the ads SDK's AppOpenAd and its load callback (obfuscated names).
package c.c.b.d.a.u;

import android.app.Activity;

import c.c.b.d.a.l;
import c.c.b.d.a.m;
import c.c.b.d.a.y.a.AdLoads;

/** A loaded app-open ad: shown once through its full-screen callback. */
public class a_2 {
    public l callback;
    public boolean shown;

    public void a(l callback) {
        this.callback = callback;
    }

    // Show.
    public void b(Activity activity) {
        shown |= AdLoads.show(activity, shown, callback, null);
    }

    /** Hears the result of an app-open load: b(ad) with an a_2, or a(error). */
    public abstract static class a_3 {
        public void a(m error) {
        }

        public void b(Object ad) {
        }
    }
}
