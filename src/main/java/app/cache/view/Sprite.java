package app.cache.view;

import app.game.room.BaseRoom;
import app.game.room.CollisionGrid;
import app.graphics.AnimatedSprite;
import app.graphics.EntityGroup;
import app.graphics.Viewport;

import java.util.Random;

/**
 * Базовое игровое состояние (графическая сущность), которое может перемещаться и взаимодействовать с другими состояниями.
 */
public abstract class Sprite {

    // Случайное поведение
    public static final Random random = new Random();

    // Область просмотра
    public Viewport viewport;

    // Родитель
    public BaseRoom parent;

    // Позиция
    public float x;
    public float y;
    public float lastX;
    public float lastY;

    // Начальная позиция
    public float startX;
    public float startY;

    // Слой
    public int layer;

    public float velocityX;
    public float velocityY;
    public float facing;

    // Активна
    public boolean active = true;

    // Графический спрайт
    public AnimatedSprite sprite;

    // Объект как не проходной
    public boolean solid;

    // Группировка
    public int group = -1;

    /**
     * Инстанция графического спрайта.
     */
    public abstract AnimatedSprite getSprite();

    public AnimatedSprite getCurrentSprite() {
        return sprite;
    }

    /**
     * Метод перемещения состояния, обновляющий позицию области просмотра игрового окна в случае, если состояние достигло края видимой области.
     */
    public void move(float x, float y) {
        // The grid is updated with the old coordinates before they change and with the new ones
        // after.
        CollisionGrid.updateCells(this, false, true);
        // lastX and lastY are updated only on an axis that actually moves. A zero delta leaves
        // them as they were.
        if (x != 0) this.x = (this.lastX = this.x) + x;
        if (y != 0) this.y = (this.lastY = this.y) + y;
        if (this.sprite != null) {
            this.sprite.posX += x;
            this.sprite.posY += y;
        }
        // A failure while re-registering is swallowed, so the viewport scroll below still runs.
        try {
            CollisionGrid.updateCells(this, true, false);
        } catch (Exception e) {
            // Ошибка повторной регистрации в сетке игнорируется
        }
        if (viewport != null && sprite != null) {
            // The viewport scrolls only when the move heads toward an edge and crosses the content
            // margin.
            boolean left = x < 0 && viewport.left + viewport.contentWidth > this.x,
                    right = x > 0 && this.x + sprite.height > viewport.left + viewport.viewWidth - viewport.contentWidth,
                    top = y < 0 && this.y < viewport.top + viewport.contentHeight,
                    bottom = y > 0 && this.y + sprite.width > viewport.top + viewport.viewHeight - viewport.contentHeight;
            if (left) {
                // viewport.left never goes below 0. An overshooting step is skipped whole, e.g.
                // left 3 and x -5 keeps 3.
                viewport.left += viewport.left + x < 0 ? 0 : x;
            }
            if (right) {
                viewport.left += x;
                // Clamped so the view never passes maxLeft.
                if (viewport.left > viewport.maxLeft) {
                    viewport.left = viewport.maxLeft;
                }
            }
            if (top) {
                viewport.top += viewport.top + y < 0 ? 0 : y;
            }
            if (bottom) {
                viewport.top += y;
                if (viewport.top > viewport.maxTop) {
                    viewport.top = viewport.maxTop;
                }
            }
        }
    }

    public void moveTo(float x, float y) {
        // Relative move, so sprite.posX and posY must already match x and y for the sprite to land
        // on the target.
        move(x - this.x, y - this.y);
    }

    /**
     * Обрабатывает событие.
     *
     * @param eventId Идентификатор события.
     * @param data Данные.
     */
    public abstract void onEvent(long eventId, Object data);

    /**
     * Определяет тип спрайта.
     */
    public abstract int getType();

    /**
     * The new graphic takes the old one's index in parent.spatialIndex, which keeps the draw
     * order. parent must be set whenever a sprite already exists. If the old one is not found, the
     * new one is not added.
     */
    public void setSprite(AnimatedSprite newSprite) {
        if (sprite != null) {
            EntityGroup spatialIndex = parent.spatialIndex;
            int i = spatialIndex.removeChild(sprite);
            if (i >= 0) {
                spatialIndex.addChild(newSprite, i);
            }
        }
        sprite = newSprite;
        // The new graphic starts at the entity's current position.
        sprite.posX = x;
        sprite.posY = y;
    }

    public void setVisible(boolean visible) {
        if (sprite != null) {
            sprite.visible = visible;
        }
    }

    public void clear() {
        this.sprite = null;
    }

}
