// Stand-in for the ads SDK's FullScreenContentCallback (obfuscated name).
package c.c.b.d.a;

/** Hears what happens to a full-screen ad once it is shown. */
public abstract class l {
    // Dismissed.
    public void a() {
    }

    // Failed to show.
    public void b(a_2 error) {
    }

    // Impression.
    public void c() {
    }

    // Shown.
    public void d() {
    }
}
