/*
 * Base game room holding live sprites, a queue of sprites waiting to join, a render group and the
 * last touch. Queued sprites join at the start of the next update, which also writes them into
 * CollisionGrid. Update then flags the sprites near the viewport, dispatches numbered events to
 * all of them, resolves grid collisions and drops sprites whose layer is -1. init must run before
 * addPending or update, since it creates the render group and the arrays.
 */
package app.game.room;

import android.util.Log;
import android.view.MotionEvent;

import app.ads.GameSetup;
import app.game.core.engine.Engine;
import app.graphics.AnimatedSprite;
import app.graphics.Entity;
import app.graphics.EntityGroup;
import app.graphics.NinePatchSprite;
import app.graphics.Painter;
import app.graphics.Viewport;
import app.cache.view.Sprite;

import java.util.Objects;

public abstract class BaseRoom {
    public int height;
    public Sprite[] pending;
    public NinePatchSprite painter;
    public EntityGroup spatialIndex;
    public int pendingCount;
    public int entityCount;
    public Sprite[] entities;
    public boolean touchEnabled = true;
    public int state;
    public Viewport viewport;
    public int width;
    public int eventCounter = 0;
    public int[] lastTouch;

    public void draw(Painter painter) {
        // Rooms without a nine-patch background draw nothing here.
        if (this.painter != null) {
            this.painter.render(painter);
        }
    }

    public int touchTarget(MotionEvent e) {
        return -1;
    }

    /**
     * Unpacks the first five ints of a touch array into named fields, so the array needs at least
     * five entries.
     */
    public static class TouchData {
        public int touchX;
        public int touchY;
        public int action;
        public int keyCode;
        public int index;

        public TouchData(int[] data) {
            this.touchX = data[0];
            this.touchY = data[1];
            this.action = data[2];
            this.keyCode = data[3];
            this.index = data[4];
        }

        @Override
        public String toString() {
            return "KeyEvent{x=" + this.touchX + ", y=" + this.touchY + ", action=" + this.action + ", keyCode=" + this.keyCode + ", index=" + this.index + '}';
        }
    }

    public void drawBackground(Painter painter) {
    }

    public void onLeave(Painter painter) {
    }

    /**
     * When false, update skips the whole frame: pending sprites wait and no events fire.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * Clamps to 30..100: Engine.frameTime 120 gives 100, and 20 gives 30.
     */
    public int frameRate() {
        int frameTime = (int) Engine.frameTime;
        if (frameTime > 30) {
            return Math.min(frameTime, 100);
        }
        return 30;
    }

    /**
     * Truncates toward zero: with uiScale 1.5, scale(64) is 96 and scale(5) is 7.
     */
    public int scale(int size) {
        return (int) (size * GameSetup.uiScale);
    }

    /**
     * Builds [x, y, masked action, touchTarget, running counter, pointer index]. Action 1
     * (ACTION_UP) clears the stored touch, so sprites stop getting event 3 once the finger lifts.
     * The lock shared with getLastTouch makes the stored reference visible to the thread running
     * update.
     */
    public synchronized void recordTouch(MotionEvent e) {
        int target = touchTarget(e);
        int[] touch = {(int) e.getX(), (int) e.getY(), e.getActionMasked(), target, this.eventCounter++, e.getActionIndex()};
        if (touch[2] == 1) {
            this.lastTouch = null;
        } else {
            this.lastTouch = touch;
        }
    }

    public synchronized int[] getLastTouch() {
        return this.lastTouch;
    }

    public void resetLists() {
        this.pending = new Sprite[0];
        this.pendingCount = 0;
        this.entityCount = 0;
        this.entities = new Sprite[0];
    }

    /**
     * Removes from the last slot down, so each removal finds its target at the end with nothing to
     * shift. It then empties the lists and the render group, leaving the group four child slots.
     */
    public void clear() {
        int index = this.entityCount;
        while (true) {
            int slot = index - 1;
            if (slot >= 0) {
                removeEntity(this.entities[slot]);
                index = slot;
            } else {
                this.pendingCount = 0;
                this.entityCount = 0;
                this.entities = new Sprite[0];
                this.pending = new Sprite[0];
                if (this.spatialIndex != null) {
                    this.spatialIndex.renderer = null;
                    this.spatialIndex.children = new Entity[4];
                    this.spatialIndex.count = 0;
                    return;
                }
                return;
            }
        }
    }

    /**
     * Removes every slot holding this exact reference, shifting the tail left and nulling the
     * freed last slot. Detaching from the render group and clear() run afterwards; an exception
     * there is logged and the list removal stands.
     */
    public final void removeEntity(Sprite entity) {
        int index = this.entityCount;
        while (true) {
            int slot = index - 1;
            if (slot >= 0) {
                if (this.entities[slot] == entity) {
                    System.arraycopy(this.entities, slot + 1, this.entities, slot, (this.entityCount - slot) - 1);
                    int i = this.entityCount - 1;
                    this.entityCount = i;
                    this.entities[i] = null;
                    try {
                        if (entity != null && entity.sprite != null) {
                            this.spatialIndex.removeChild(entity.sprite);
                        }
                        entity.clear();
                    } catch (Exception e) {
                        Log.w("BaseRoom", e);
                    }
                }
                index = slot;
            } else {
                return;
            }
        }
    }

    /**
     * Order per frame: pending entities join, activity flags are set, then events 7, 3 (touch) and
     * 0. Grid collisions follow, then layer -1 entities are removed and positions saved, and event
     * 8 comes last.
     */
    public void update() {
        if (!isReady()) {
            return;
        }
        // Queued sprites are appended in queue order, and the array grows by four when full. They
        // enter the collision grid only here, so sprites queued during event dispatch take part
        // from the next frame.
        if (this.pendingCount > 0) {
            for (int index = 0; index < this.pendingCount; index++) {
                Sprite entity = this.pending[index];
                int i = this.entityCount;
                if (i == this.entities.length) {
                    Sprite[] temp = new Sprite[i + 4];
                    System.arraycopy(this.entities, 0, temp, 0, i);
                    System.arraycopy(this.entities, i, temp, i + 1, this.entityCount - i);
                    this.entities = temp;
                } else {
                    System.arraycopy(this.entities, i, this.entities, i + 1, i - i);
                }
                this.entities[i] = entity;
                this.entityCount++;
                AnimatedSprite sprite = entity.sprite;
                if (sprite != null) {
                    // Re-attach the sprite to the render group, at most at layer 1.
                    EntityGroup group = this.spatialIndex;
                    Objects.requireNonNull(group);
                    group.removeChild(sprite);
                    group.addChild(sprite, Math.min(1, group.count));
                }
                CollisionGrid.updateCells(entity, true, false);
            }
            this.pendingCount = 0;
            this.pending = new Sprite[4];
        }
        // The bound is reread each pass, so changes to entityCount made while looping apply at
        // once.
        for (int index = 0; index < this.entityCount && index >= 0; index++) {
            Sprite entity = this.entities[index];
            // The activity area is the viewport widened by scale(64), with x and y floored at 0
            // and width and height capped at the room size. With uiScale 1, left 200 and viewWidth
            // 800 in a 2000-wide room give x 136 and width 864. Sprites without a shape always
            // stay active.
            int areaX = this.viewport.left - scale(64);
            int areaY = this.viewport.top - scale(64);
            int areaWidth = this.viewport.viewWidth + scale(64);
            int areaHeight = this.viewport.viewHeight + scale(64);
            int clampedWidth = Math.min(areaWidth, this.width);
            int clampedHeight = Math.min(areaHeight, this.height);
            Entity bounds = entity.sprite;
            entity.active = bounds != null ? Entity.overlaps(bounds.posX, bounds.posY, bounds.width, bounds.height, Math.max(areaX, 0), Math.max(areaY, 0), clampedWidth, clampedHeight) : true;
        }
        for (int index = 0; index < this.entityCount && index >= 0; index++) {
            this.entities[index].onEvent(7L, null);
        }
        int[] touch = getLastTouch();
        for (int index = 0; index < this.entityCount && index >= 0; index++) {
            // Every sprite gets the same touch snapshot this frame; touchEnabled false suppresses
            // event 3 but keeps the stored touch.
            if (touch != null && this.touchEnabled) {
                this.entities[index].onEvent(3L, touch);
            }
        }
        for (int index = 0; index < this.entityCount && index >= 0; index++) {
            this.entities[index].onEvent(0L, null);
        }
        // An index error inside one cell is logged and the scan moves on to the next cell.
        for (int row = 0; row < CollisionGrid.rows; row++) {
            for (int column = 0; column < CollisionGrid.columns; column++) {
                try {
                    CollisionGrid.resolveCollisions(CollisionGrid.cells[column][row]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.w("CollisionManager", e);
                }
            }
        }
        // Walking from the end keeps removals from shifting unvisited slots. Layer -1 sprites are
        // erased from the cells under their current bounds before removal. The others save this
        // frame's position, which resolveCollisions compares on the next update to tell whether
        // they moved.
        int index = this.entityCount;
        while (true) {
            int slot = index - 1;
            if (slot >= 0) {
                Sprite entity = this.entities[slot];
                if (entity.layer == -1) {
                    CollisionGrid.updateCells(entity, false, true);
                    removeEntity(entity);
                } else {
                    entity.lastX = entity.x;
                    entity.lastY = entity.y;
                }
                index = slot;
            } else {
                for (int i = 0; i < this.entityCount && i >= 0; i++) {
                    this.entities[i].onEvent(8L, null);
                }
                return;
            }
        }
    }

    public BaseRoom init() {
        this.spatialIndex = new EntityGroup();
        this.touchEnabled = true;
        resetLists();
        return this;
    }

    /**
     * A full four-slot queue grows to eight. The sprite joins the room at the next update that
     * passes isReady.
     */
    public void addPending(Sprite entity) {
        Sprite[] temp;
        int i = this.pendingCount;
        if (i == this.pending.length) {
            temp = new Sprite[this.pending.length + 4];
            System.arraycopy(this.pending, 0, temp, 0, i);
            System.arraycopy(this.pending, i, temp, i + 1, this.pendingCount - i);
            this.pending = temp;
        } else {
            System.arraycopy(this.pending, i, this.pending, i + 1, i - i);
        }
        this.pending[i] = entity;
        this.pendingCount++;
    }
}
