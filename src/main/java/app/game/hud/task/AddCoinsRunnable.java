/*
 * Spends the coin shop's price at index 1, adds the reward at index 1 to lives, and shows feedback
 * with both amounts.
 */
package app.game.hud.task;

import app.game.core.feedback.Feedback;

public final class AddCoinsRunnable implements Runnable {
    public final MainScreen screen;

    public AddCoinsRunnable(MainScreen screen) { this.screen = screen; }

    @Override public final void run() { screen.progress.spendCoins(CoinShopScreen.priceTable[1]); screen.progress.lives += CoinShopScreen.rewardTable[1]; Feedback.show(screen.context, CoinShopScreen.rewardTable[1], CoinShopScreen.priceTable[1]); }
}
