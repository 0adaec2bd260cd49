// Stand-in for the ads SDK's banner AdListener (obfuscated name).
package c.c.b.d.a;

/** Hears of a banner's load result; the game overrides what it needs. */
public abstract class c_2 {
    // Closed.
    public void b() {
    }

    // Failed to load.
    public void c(m error) {
    }

    // Loaded.
    public void e() {
    }

    // Opened.
    public void f() {
    }
}
