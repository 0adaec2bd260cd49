// Stand-in for the ads SDK's InterstitialAd (obfuscated name).
package c.c.b.d.a.z;

import android.app.Activity;
import android.content.Context;

import c.c.b.d.a.f;
import c.c.b.d.a.l;
import c.c.b.d.a.m;
import c.c.b.d.a.y.a.AdLoads;

/** A loaded interstitial: shown once through its full-screen callback. */
public class a_2 {
    public l callback;
    public boolean shown;

    // Load: the callback hears b(new ad) or a(error) on the main thread.
    public static void a(Context context, String adUnitId, f request, final b_2 loadCallback) {
        // InterstitialAd.load throws on null arguments; a null ad unit id here fails with code 1.
        AdLoads.load(adUnitId, request.a.l, new AdLoads.Result() {
            @Override
            public void loaded() {
                loadCallback.b(new a_2());
            }

            @Override
            public void failed(m error) {
                loadCallback.a(error);
            }
        });
    }

    public void b(l callback) {
        this.callback = callback;
    }

    // Show.
    public void d(Activity activity) {
        shown |= AdLoads.show(activity, shown, callback, null);
    }
}
