/*
 * Shows the rewarded ad held in ad.rewardedAd on ad.activity, passing a RunnableHolder that runs
 * task when rewarded.
 */
package app.ads;

public final class AdRequestTask implements Runnable {
    public final AdManager ad;
    public final Runnable task;

    public AdRequestTask(AdManager ad, Runnable task) {
        this.ad = ad;
        this.task = task;
    }

    @Override
    public void run() {
        ad.rewardedAd.get().b(
                ad.activity,
                new RunnableHolder(task));
    }
}
