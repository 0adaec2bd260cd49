// Stand-in for the games SDK's holder of the context its clients use (shrunk name c.c.b.d.k.g.m0).
package c.c.b.d.k.g;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

/** Remembers the context the games clients work in. */
public final class m0 {
    private static Context context;

    /** Remembers the activity's application context. */
    public static void c(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** Checks that the games services have a context. */
    public static void b() {
        if (a() == null) {
            throw new IllegalStateException("Games services have no context");
        }
    }

    /**
     * The context. The running Application comes first: the achievements load at the splash runs
     * before c(..), and a context remembered under an earlier Application (an earlier test in the
     * same JVM) would point at stale files. The remembered one serves where the runtime has none.
     */
    public static Object a() {
        Application application = ActivityThread.currentApplication();
        return application != null ? application : context;
    }
}
