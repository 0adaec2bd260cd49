/*
 * A SpriteField with two sprites instead of the default five.
 */
package app.game.room;

import java.lang.reflect.Array;

public class ShortSpriteField extends SpriteField {
    public ShortSpriteField() {
        this.sprites = (int[][]) Array.newInstance(int.class, 2, 3);
    }
}
