/*
 * Passes the game setup, context and screen size straight to CloudLayer and adds no behaviour of
 * its own.
 */
package app.game.screen.zone;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.CloudLayer;

public class ZoneScreenB extends CloudLayer {
	public ZoneScreenB(final GameSetup gameContext, final Context context, final int screenWidth, final int screenHeight) {
		super(gameContext, context,  screenWidth, screenHeight);
	}
}
