// Stand-in for the ads SDK's AdRequest and its Builder (obfuscated names).
package c.c.b.d.a;

import c.c.b.d.a.y.a.g2;

/** An ad request: the request data its builder filled in. */
public class f {
    public final g2 a;

    public f(a_2 builder) {
        this.a = builder.a;
    }

    /** Builds an ad request; the game sets the timeout straight on its data (a.l). */
    public static class a_2 {
        public final g2 a = new g2();
    }
}
