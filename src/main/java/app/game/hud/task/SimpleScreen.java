/*
 * CloudLayer subclass that adds no behaviour; its constructor passes the setup, context and screen
 * size straight to CloudLayer.
 */
package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.CloudLayer;

public class SimpleScreen extends CloudLayer {
    public SimpleScreen(GameSetup gameSetup, Context context, int screenWidth, int screenHeight) {
        super(gameSetup, context, screenWidth, screenHeight);
    }
}
