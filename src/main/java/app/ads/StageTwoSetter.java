/*
 * Raises AdManager.loadStage to 2 only when it is lower, so a stage of 2 or more is kept and the
 * value only ever increases alongside StageOneSetter.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicInteger;

public final class StageTwoSetter implements Runnable {
    public static final StageTwoSetter INSTANCE = new StageTwoSetter();

    @Override
    public final void run() {
        AtomicInteger loadStage = AdManager.loadStage;
        if (loadStage.get() < 2) {
            loadStage.set(2);
        }
    }
}
