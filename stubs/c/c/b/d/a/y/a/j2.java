// Stand-in for the ads SDK's AdView delegate (obfuscated name).
package c.c.b.d.a.y.a;

/** Holds the ad manager of a banner once it has loaded (null before). */
public class j2 {
    public m0 i;
}
