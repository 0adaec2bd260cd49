// Stand-in for the attribution tracker (shrunk name c.d.b.b_2). There is no network: starting
// records the app guid and that it started, and logs it.
package c.d.b;

import android.content.Context;
import android.util.Log;

import c.d.a.g.a.LogWriter;
import c.d.a.g.a.a_2;
import c.d.a.g.a.d_2;

/** The tracker of the process. */
public final class b_2 implements c_2 {
    // Callers hold this lock around the start.
    public static final Object j = new Object();
    public static final a_2 i = new d_2(new LogWriter(), "Tracker", "Tracker");
    private static b_2 instance;

    public String guid;
    public boolean started;

    /** The instance. */
    public static synchronized c_2 c() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** Start with an app guid; the tracker starts once per process, a later start is ignored. */
    public void a(Context context, String appGuid, Object options) {
        if (started) {
            i.log(Log.WARN, "Already started, start with app guid " + appGuid + " ignored");
            return;
        }
        guid = appGuid;
        started = true;
        i.log(Log.DEBUG, "Started with app guid " + appGuid);
    }
}
