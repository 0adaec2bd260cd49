package app.game.hud.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class BuyItemRunnable implements Runnable {
    public final MainScreen screen;

    public BuyItemRunnable(MainScreen screen) { this.screen = screen; }

    /**
     * In state 2 this buys the selected bonus stage: the cost is element 3, and elements 0 and 3
     * are zeroed. Otherwise it buys the selected hero and zeroes its cost element. Coins are spent
     * before the analytics event, and a failed event is only logged without undoing the purchase.
     */
    @Override public final void run() { if (screen.state == 2) { int levelCode = screen.bonusStages.get(screen.pendingIndex).intValue(); Integer levelCost = screen.progress.stages.get(levelCode)[3]; screen.progress.stages.get(levelCode)[0] = 0; screen.progress.stages.get(levelCode)[3] = 0; screen.progress.spendCoins(levelCost); Context context = screen.context; int costValue = levelCost; try { Bundle eventParams = new Bundle(); eventParams.putLong("level_code", levelCode); eventParams.putLong("level_cost", costValue); FirebaseAnalytics.getInstance(context).logEvent("buy_level", eventParams); } catch (Exception e) { Log.w("Tracker", e); } } else { int heroCode = screen.affordableHeroes.get(screen.heroIndex).intValue(); Integer heroCost = screen.progress.jumpers.get(heroCode)[1]; screen.progress.jumpers.get(heroCode)[1] = 0; screen.progress.spendCoins(heroCost); Context context = screen.context; int costValue = heroCost; try { Bundle eventParams = new Bundle(); eventParams.putLong("hero_code", heroCode); eventParams.putLong("hero_cost", costValue); FirebaseAnalytics.getInstance(context).logEvent("buy_hero", eventParams); } catch (Exception e) { Log.w("Tracker", e); } } }
}
