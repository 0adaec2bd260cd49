package app.ads;

/**
 * Carries the task handed over together with a rewarded ad show request.
 */
public final class RunnableHolder {
    /**
     * Passed with the activity to the b call in AdRequestTask.
     */
    public final Runnable task;

    public RunnableHolder(Runnable task) {
        this.task = task;
    }
}
