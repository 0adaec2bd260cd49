// Stand-in for androidx.work's ListenableWorker (androidx.work.ListenableWorker).
package androidx.work;

import android.content.Context;

/** A unit of background work and its Result. */
public abstract class ListenableWorker {
    /**
     * Both arguments are dropped; androidx keeps them for getApplicationContext.
     */
    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
    }

    /** How a piece of work ended. */
    public static class Result {
        private static final Result SUCCESS = new Result();

        Result() {
        }

        public static Result success() {
            return SUCCESS;
        }
    }
}
