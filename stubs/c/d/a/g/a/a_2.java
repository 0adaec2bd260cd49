// Stand-in for the attribution tracker's logger type (shrunk name c.d.a.g.a.a_2).
package c.d.a.g.a;

/** A tracker logger. */
public interface a_2 {
    void log(int level, String message);
}
