// Stand-in for the ads SDK's InterstitialAdLoadCallback (obfuscated name).
package c.c.b.d.a.z;

import c.c.b.d.a.m;

/** Hears the result of an interstitial load: b(ad) with an a_2, or a(error). */
public abstract class b_2 {
    public void a(m error) {
    }

    public void b(Object ad) {
    }
}
