// Stand-in for the ads SDK's OnInitializationCompleteListener (obfuscated name).
package c.c.b.d.a.x;

/** Told once, on the main thread, when ads init has completed. */
public interface c_2 {
    void a(b_2 status);
}
