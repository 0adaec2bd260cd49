// Stand-in for the ads SDK's init-complete callback stub (obfuscated name).
package c.c.b.d.a.y.a;

import c.c.b.d.a.x.b_2;

/** Hands the init client's "done" to its q2. */
public class p2 {
    public final q2 settings;

    public p2(q2 settings) {
        this.settings = settings;
    }

    public void a(b_2 status) {
        settings.complete(status);
    }
}
