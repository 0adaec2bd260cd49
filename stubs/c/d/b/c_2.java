// Stand-in for the attribution tracker's API type (shrunk name c.d.b.c_2).
package c.d.b;

/** The tracker; its implementation is b_2. */
public interface c_2 {
}
