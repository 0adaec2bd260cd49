// Stand-in for the ads SDK's app-open orientation parcel (obfuscated name).
package c.c.b.d.a.y.a;

/** An app-open ad's orientation. */
public class d4 {
    public final int a;

    public d4(int orientation) {
        this.a = orientation;
    }
}
