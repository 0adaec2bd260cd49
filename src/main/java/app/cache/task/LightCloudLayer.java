/*
 * A LoadingRoom that sets outOfMemory to true right after the parent constructor runs.
 */
package app.cache.task;

import android.content.Context;

import app.ads.GameSetup;
import app.game.room.LoadingRoom;

public class LightCloudLayer extends LoadingRoom {
    public LightCloudLayer(GameSetup host, Context c, int width, int height) {
        super(host, c, width, height);
        this.outOfMemory = true;
    }
}
