package app.ads;

/**
 * Carries the task handed over together with a rewarded ad show request, and runs it when the
 * user earns the reward.
 */
public final class RunnableHolder implements c.c.b.d.a.r {
    /**
     * Passed with the activity to the b call in AdRequestTask.
     */
    public final Runnable task;

    public RunnableHolder(Runnable task) {
        this.task = task;
    }

    @Override
    public void a() {
        GameSetup.gameStats.networkStats.rewardCount++;
        // The extra-life ads pass no task: their life comes when the ad closes.
        if (task != null) {
            task.run();
        }
    }
}
