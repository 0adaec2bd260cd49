/*
 * Sets the shared AtomicInteger to 3 each time it runs, whatever it held before.
 */
package app.game.hud.task;

import java.util.concurrent.atomic.AtomicInteger;

public final class ResetCounterTask implements Runnable {
  public final AtomicInteger counter;

  public ResetCounterTask(AtomicInteger num) {
    this.counter = num;
  }

  @Override
  public final void run() {
    counter.set(3);
  }
}
