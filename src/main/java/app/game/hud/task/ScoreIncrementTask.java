/*
 * Buys the first shop tier. It spends priceTable[0] coins from the owner's progress, adds
 * rewardTable[0] lives and shows reward feedback with the life gain and cost.
 */
package app.game.hud.task;

import app.ads.GameState;
import app.game.core.feedback.Feedback;

public final class ScoreIncrementTask implements Runnable {
    public final MainScreen owner;
    public ScoreIncrementTask(MainScreen screen) { this.owner = screen; }
    @Override public final void run() {
        MainScreen mainScreen = this.owner;
        GameState gameState = mainScreen.progress;
        int[] costs = CoinShopScreen.priceTable;
        // Index 0 reads both tables, keeping the cost and its reward paired.
        int costIndex = 0;
        int cost = costs[costIndex];
        gameState.spendCoins(cost);
        GameState lifeGame = mainScreen.progress;
        int lives = lifeGame.lives;
        int liveGain = CoinShopScreen.rewardTable[costIndex];
        lifeGame.lives = lives + liveGain;
        Feedback.showReward(mainScreen.context, liveGain, cost);
    }
}
