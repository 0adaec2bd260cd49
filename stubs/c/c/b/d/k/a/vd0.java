// Stand-in for the ads SDK's executors (obfuscated name).
package c.c.b.d.k.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs tasks on the main looper, where the ads callbacks belong. */
public class vd0 implements Executor {
    public static final vd0 a = new vd0();
    public static final vd0 b = new vd0();

    @Override
    public void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
