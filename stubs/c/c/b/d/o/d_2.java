// Stand-in for the games / remote-config SDK's OnCompleteListener (shrunk name c.c.b.d.o.d_2).
package c.c.b.d.o;

/** Told once when a task completes, whether it succeeded or not. */
public interface d_2 {
    void a(i task);
}
