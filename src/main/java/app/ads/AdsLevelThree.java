/*
 * Single shared Runnable that raises AdManager.loadStage to at least 3 and never lowers it.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdsLevelThree implements Runnable {
    public static final AdsLevelThree INSTANCE = new AdsLevelThree();

    @Override
    public void run() {
        final AtomicInteger level = AdManager.loadStage;
        if (level.get() < 3) {
            level.set(3);
        }
    }
}
