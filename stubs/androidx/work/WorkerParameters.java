// Stand-in for androidx.work's WorkerParameters (androidx.work.WorkerParameters).
package androidx.work;

/** What a worker is run with; nothing in the app enqueues work, so it carries nothing. */
public final class WorkerParameters {
}
