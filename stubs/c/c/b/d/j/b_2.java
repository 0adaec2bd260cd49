// Stand-in for the games SDK's AnnotatedData (shrunk name c.c.b.d.j.b_2).
package c.c.b.d.j;

/** A loaded value (a buffer or a score) as a games task gives it. */
public final class b_2 {
    public final Object a;

    public b_2(Object data) {
        this.a = data;
    }
}
