// Stand-in for androidx.core's ContextCompat (shrunk names b.f.c.a_2 and b.f.c.a_2.d_2).
package b.f.c;

import android.content.Context;
import android.content.Intent;

/** Context helpers. */
public final class a_2 {

    /** Service helpers. */
    public static final class d_2 {
        /** Starts a foreground service (the app's minimum API is 26). */
        public static void a(Context context, Intent intent) {
            // Unlike androidx, which falls back to startService below API 26.
            context.startForegroundService(intent);
        }
    }
}
