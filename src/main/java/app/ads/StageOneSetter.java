/*
 * Raises AdManager.loadStage to 1 only when it is lower, so running it again, or after stage 2 is
 * reached, changes nothing.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicInteger;

public final class StageOneSetter implements Runnable {
    public static final StageOneSetter INSTANCE = new StageOneSetter();

    @Override
    public final void run() {
        AtomicInteger loadStage = AdManager.loadStage;
        if (loadStage.get() < 1) {
            loadStage.set(1);
        }
    }
}
