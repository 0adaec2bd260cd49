// Stand-in for the games SDK's OnSuccessListener (shrunk name c.c.b.d.o.f).
package c.c.b.d.o;

/** Told the result of a task that succeeded. */
public interface f {
    void c(Object result);
}
