// Stand-in for the ads SDK's RewardedAd (obfuscated name).
package c.c.b.d.a.e0;

import android.app.Activity;

import c.c.b.d.a.l;
import c.c.b.d.a.r;
import c.c.b.d.a.y.a.AdLoads;

/** A loaded rewarded ad: shown once, it hands the reward to the listener before it is dismissed. */
public class a_2 {
    public l callback;
    public boolean shown;

    public void a(l callback) {
        this.callback = callback;
    }

    // Show.
    public void b(Activity activity, r rewardListener) {
        shown |= AdLoads.show(activity, shown, callback, rewardListener);
    }
}
