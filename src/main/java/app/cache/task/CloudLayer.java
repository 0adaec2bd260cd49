/*
 * A LoadingRoom that loads Achievements at construction with its own width and height, and draws
 * the Achievements background after the room's own background.
 */
package app.cache.task;

import android.content.Context;

import app.achievements.Achievements;
import app.ads.GameSetup;
import app.game.room.LoadingRoom;
import app.graphics.Painter;

public class CloudLayer extends LoadingRoom {
    public CloudLayer(GameSetup host, Context c, int width, int height) {
        super(host, c, width, height);
        Achievements.load(c, width, height, 0);
    }

    @Override
    public void drawBackground(Painter graphics) {
        super.drawBackground(graphics);
        Achievements.getInstance().drawBackground(graphics);
    }
}
