// Stand-in for the attribution tracker's API-call log (shrunk name c.d.b.n.b.a_2).
package c.d.b.n.b;

import android.util.Log;

/** Logs a call the host made to the tracker's API. */
public final class a_2 {
    public static void c(c.d.a.g.a.a_2 logger, String message) {
        logger.log(Log.INFO, message);
    }
}
