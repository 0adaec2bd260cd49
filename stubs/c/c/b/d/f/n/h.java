// Stand-in for the games SDK's logger (shrunk name c.c.b.d.f.n.h).
package c.c.b.d.f.n;

import android.util.Log;

/** Says whether a log level is on for its tag. */
public final class h {
    public final String tag;

    public h(String tag) {
        this.tag = tag;
    }

    /** Is loggable at this level. */
    public boolean a(int level) {
        return Log.isLoggable(tag, level);
    }
}
