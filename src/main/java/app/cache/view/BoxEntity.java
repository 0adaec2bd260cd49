/*
 * Holds a non-solid, single-frame bitmap entity placed at its start position that ignores every
 * event and reports type 11. `ActorSprite` excludes it from triggering bonus capture.
 */
package app.cache.view;

import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;

public class BoxEntity extends Sprite {

    public BoxEntity(int x, int y, BitmapSprite bitmap) {
        setSprite(new AnimatedSprite(1, bitmap));
        solid = false;
        lastX = startX = x;
        lastY = startY = y;
        moveTo(lastX, lastY);
    }

    @Override
    public AnimatedSprite getSprite() {
        return sprite;
    }

    @Override
    public void onEvent(long eventId, Object data) {
    }

    @Override
    public int getType() {
        return 11;
    }

}
