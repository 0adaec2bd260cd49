/*
 * Buys the third shop tier. It spends priceTable[2] coins from the owner's progress, adds
 * rewardTable[2] lives and shows reward feedback with both amounts.
 */
package app.game.hud.task;

import app.ads.GameState;
import app.game.core.feedback.Feedback;

public final class CoinBonusTask implements Runnable {
  public final MainScreen owner;

  public CoinBonusTask(MainScreen screen) {
    this.owner = screen;
  }

  @Override
  public final void run() {
    MainScreen ctx = this.owner;

    GameState gameState = ctx.progress;
    int[] costTable = CoinShopScreen.priceTable;
    // The same index reads both tables, so the cost and its reward stay paired.
    int costIndex = 2;
    int coinCost = costTable[costIndex];
    gameState.spendCoins(coinCost);

    GameState lifeWallet = ctx.progress;
    int currentLives = lifeWallet.lives;
    int livesReward = CoinShopScreen.rewardTable[costIndex];
    lifeWallet.lives = currentLives + livesReward;

    Feedback.showReward(ctx.context, livesReward, coinCost);
  }
}
