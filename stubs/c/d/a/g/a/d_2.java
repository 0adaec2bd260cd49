// Stand-in for the attribution tracker's class logger (shrunk name c.d.a.g.a.d_2).
package c.d.a.g.a;

/** Logs for one module and class through a writer. */
public final class d_2 implements a_2 {
    public final LogWriter a;
    public final Object b;
    public final Object c;

    public d_2(LogWriter writer, Object module, Object name) {
        this.a = writer;
        this.b = module;
        this.c = name;
    }

    @Override
    public void log(int level, String message) {
        a.b(level, b, c, message);
    }
}
