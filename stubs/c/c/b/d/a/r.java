// Stand-in for the ads SDK's reward listener of a rewarded ad (obfuscated name).
package c.c.b.d.a;

/** Told when the user has earned the reward of a rewarded ad. */
public interface r {
    void a();
}
