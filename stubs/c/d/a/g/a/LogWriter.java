// Stand-in for the attribution tracker's log output (the type of c.d.a.g.a.d_2.a).
package c.d.a.g.a;

import android.util.Log;

/** Writes tracker messages to the Android log. */
public final class LogWriter {
    public void b(int level, Object module, Object name, String message) {
        Log.println(level, "Tracker", module + "/" + name + ": " + message);
    }
}
