// Stand-in for the ads SDK's RewardedAdLoadCallback (obfuscated name).
package c.c.b.d.a.e0;

import c.c.b.d.a.m;

/** Hears the result of a rewarded load: b(ad) with an a_2, or a(error). */
public abstract class b_2 {
    public void a(m error) {
    }

    public void b(Object ad) {
    }
}
