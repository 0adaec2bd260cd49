// Stand-in for androidx.work's Worker (androidx.work.Worker).
package androidx.work;

import android.content.Context;

/** Work done synchronously in doWork. */
public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
