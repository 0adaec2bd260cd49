// Stand-in for the ads SDK's flag key (obfuscated name).
package c.c.b.d.k.a;

/** A flag key with its value, read through c.c.b.d.a.y.a.s.d.c.a. */
public class ot {
    public final Object a;

    public ot(Object value) {
        this.a = value;
    }
}
