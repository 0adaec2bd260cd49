// Stand-in for the games / remote-config SDK's Task (shrunk name c.c.b.d.o.i).
package c.c.b.d.o;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A result that completes once and tells its listeners on the main looper, also when they come late. */
public class i {
    private final Handler main = new Handler(Looper.getMainLooper());
    // Listener calls waiting for completion; null once the task has completed.
    private List<Runnable> waiting = new ArrayList<>();
    private Object result;
    private Exception failure;

    /** Adds an on-complete listener: called once, after success or failure. */
    public i b(final d_2 listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.a(i.this);
            }
        });
        return this;
    }

    /** Adds an on-success listener: called once with the result, only on success. */
    public i e(final f listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (o()) {
                    listener.c(result);
                }
            }
        });
        return this;
    }

    /** Gives the result; throws a RuntimeException when the task failed or is not complete. */
    public synchronized Object l() {
        if (waiting != null) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (failure != null) {
            throw new RuntimeException(failure);
        }
        return result;
    }

    /** Is complete (successful or not). */
    public synchronized boolean n() {
        return waiting == null;
    }

    /** Is successful. */
    public synchronized boolean o() {
        return waiting == null && failure == null;
    }

    // The completion source: the stand-ins that make tasks complete them through these two.
    public void setResult(Object value) {
        finish(value, null);
    }

    public void setException(Exception error) {
        finish(null, error);
    }

    private void finish(Object value, Exception error) {
        List<Runnable> calls;
        synchronized (this) {
            if (waiting == null) {
                throw new IllegalStateException("Task is already complete");
            }
            result = value;
            failure = error;
            calls = waiting;
            waiting = null;
        }
        for (Runnable call : calls) {
            main.post(call);
        }
    }

    private void deliver(Runnable call) {
        synchronized (this) {
            if (waiting != null) {
                waiting.add(call);
                return;
            }
        }
        main.post(call);
    }
}
