/*
 * Single shared Runnable that raises AdManager.loadStage to at least 4 and never lowers it.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdsLevelFour implements Runnable {
    public static final AdsLevelFour INSTANCE = new AdsLevelFour();

    @Override
    public void run() {
        final AtomicInteger level = AdManager.loadStage;
        if (level.get() < 4) {
            level.set(4);
        }
    }
}
