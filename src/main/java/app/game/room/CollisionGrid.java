/*
 * Static uniform grid that buckets sprites by the cells their drawn bounds cover, so collision and
 * hit queries only compare sprites that share a cell. init must run first; it fixes the cell size
 * and count. Each cell is a fixed-size array packed from the front and ended by the first null.
 * Sprites enter through updateCells with write and leave with erase. resolveCollisions sends event
 * -1 to overlapping pairs within a cell, and the find methods test a box placed at a given
 * position.
 */
package app.game.room;

import app.graphics.AnimatedSprite;
import app.graphics.Entity;
import app.cache.view.Hero;
import app.cache.view.Sprite;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CollisionGrid {
    public static int rows;
    public static int columns;
    public static int cellCapacity;
    public static Sprite[][][] cells;
    public static Sprite[] scratch;
    public static int cellWidth;
    public static int cellHeight;

    static {
        new ConcurrentHashMap<>();
    }

    /**
     * Integer division drops any partial last cell: width 1000 with 300-wide columns gives 3
     * columns covering 0 to 899, and sprites beyond that are never stored. scratch is sized to one
     * cell for resolveCollisions.
     */
    public static void init(int width, int height, int columnWidth, int rowHeight, int capacity) {
        cellWidth = columnWidth;
        cellHeight = rowHeight;
        columns = width / columnWidth;
        rows = height / rowHeight;
        cellCapacity = capacity;
        cells = (Sprite[][][]) Array.newInstance(Sprite.class, columns, rows, cellCapacity);
        scratch = new Sprite[cellCapacity];
    }

    /**
     * The covered range is inclusive at both ends: left 250 with drawWidth 120 and cellWidth 100
     * gives columns 2 through 3. Cells past the last row or column are skipped. Erase runs before
     * write and searches only the cells under the current bounds, so a sprite must be erased
     * before it leaves the cells it was written into.
     */
    public static void updateCells(Sprite ghost, boolean write, boolean erase) {
        AnimatedSprite entity = ghost.getSprite();
        if (entity == null) {
            return;
        }
        int columnStart = (int) (entity.getLeft() / cellWidth);
        int rowStart = (int) (entity.getTop() / cellHeight);
        int columnEnd = (int) ((entity.getLeft() + entity.drawWidth) / cellWidth);
        int rowEnd = (int) ((entity.getTop() + entity.drawHeight) / cellHeight);
        if (erase && columnStart >= 0 && rowStart >= 0) {
            for (int column = columnStart; column <= columnEnd; column++) {
                for (int row = rowStart; row <= rowEnd; row++) {
                    if (row < rows && column < columns) {
                        Sprite[] cell = cells[column][row];
                        int i = 0;
                        while (i < cellCapacity && cell[i] != null) {
                            if (cell[i] == ghost) {
                                // Shifts the rest of the cell left by one and nulls the last slot
                                // to keep the cell packed; only the first copy is removed.
                                int fill = (cellCapacity - i) - 1;
                                if (fill >= 0) {
                                    System.arraycopy(cell, i + 1, cell, i, fill);
                                    cell[cellCapacity - 1] = null;
                                }
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                }
            }
        }
        if (write) {
            int column = columnStart;
            while (column <= columnEnd) {
                int row = rowStart;
                while (row <= rowEnd) {
                    if (row < rows && column < columns) {
                        Sprite[] cell = cells[column][row];
                        int slot = 0;
                        while (slot < cellCapacity && cell[slot] != null) {
                            slot++;
                        }
                        // A full cell overwrites its last slot.
                        if (slot == cellCapacity) {
                            slot--;
                        }
                        cell[slot] = ghost;
                    }
                    row++;
                }
                column++;
            }
        }
    }

    /**
     * Works on a copy in scratch, so event handlers that change this cell do not disturb the scan.
     * Only sprites whose position differs from the saved lastX and lastY start checks, and each
     * overlapping pair gets event -1 on both sides. Two moving sprites that overlap are therefore
     * told twice, and a pair that shares several cells is told once per cell.
     */
    public static void resolveCollisions(Sprite[] cell) {
        int capacity = cellCapacity;
        System.arraycopy(cell, 0, scratch, 0, capacity);
        for (int i = 0; i < capacity && scratch[i] != null; i++) {
            Sprite leftGhost = scratch[i];
            if (leftGhost.layer != -1) {
                AnimatedSprite leftShell = leftGhost.getSprite();
                if (leftGhost.lastX != leftGhost.x || leftGhost.lastY != leftGhost.y) {
                    for (int j = 0; j < capacity && scratch[j] != null; j++) {
                        Sprite rightGhost = scratch[j];
                        if (rightGhost != leftGhost && leftGhost.layer != -1 && rightGhost.layer != -1) {
                            AnimatedSprite rightShell = rightGhost.getSprite();
                            if (Entity.overlaps(leftShell.posX + leftShell.shiftX, leftShell.posY + leftShell.shiftY, leftShell.drawWidth, leftShell.drawHeight, rightShell.posX + rightShell.shiftX, rightShell.posY + rightShell.shiftY, rightShell.drawWidth, rightShell.drawHeight)) {
                                leftGhost.onEvent(-1L, rightGhost);
                                rightGhost.onEvent(-1L, leftGhost);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first sprite, in column, then row, then slot order, whose shape passes hitTest
     * against a box of the hitbox's size at posX,posY, skipping the asking sprite and layer -1
     * sprites. solidOnly overrides maskBits; otherwise maskBits 0 accepts any type and any other
     * value must equal getType exactly. A negative start cell returns null.
     */
    public static Sprite findHitWithBounds(Sprite ghost, AnimatedSprite hitbox, float posX, float posY, boolean solidOnly, int maskBits) {
        int columnStart = (int) (posX / cellWidth);
        int rowStart = (int) (posY / cellHeight);
        int columnEnd = (int) ((posX + hitbox.drawWidth) / cellWidth);
        int rowEnd = (int) ((posY + hitbox.drawHeight) / cellHeight);
        if (columnStart < 0 || rowStart < 0) {
            return null;
        }
        // An end index at or past the edge is pulled back by one; cells still out of range are
        // skipped by the check below.
        int lastColumn = columnEnd - (columnEnd < columns ? 0 : 1);
        int lastRow = rowEnd - (rowEnd < rows ? 0 : 1);
        for (int column = columnStart; column <= lastColumn; column++) {
            for (int row = rowStart; row <= lastRow; row++) {
                if (row < rows && column < columns) {
                    Sprite[] cell = cells[column][row];
                    for (int index = 0; index < cellCapacity && cell[index] != null; index++) {
                        Sprite candidate = cell[index];
                        AnimatedSprite shape = candidate.getSprite();
                        if (candidate != ghost && candidate.layer != -1 && shape != null && shape.hitTest(posX, posY, hitbox.drawWidth, hitbox.drawHeight)) {
                            if (solidOnly) {
                                if (candidate.solid) {
                                    return candidate;
                                }
                            } else if (maskBits == 0 || maskBits == candidate.getType()) {
                                return candidate;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as findHitWithBounds but collects every match, and the set keeps a sprite found
     * in several cells only once. The ghost must be a Hero, whose sprite gives the box size, and a
     * negative start cell yields an empty set.
     */
    public static Set<Sprite> findAllHits(Sprite ghost, float posX, float posY, boolean solidOnly, int maskBits) {
        HashSet<Sprite> result = new HashSet<>();
        AnimatedSprite hitbox = ((Hero) ghost).sprite;
        int columnStart = (int) (posX / cellWidth);
        int rowStart = (int) (posY / cellHeight);
        int columnEnd = (int) ((posX + hitbox.drawWidth) / cellWidth);
        int rowEnd = (int) ((posY + hitbox.drawHeight) / cellHeight);
        if (columnStart >= 0 && rowStart >= 0) {
            int lastColumn = columnEnd - (columnEnd < columns ? 0 : 1);
            int lastRow = rowEnd - (rowEnd < rows ? 0 : 1);
            for (int column = columnStart; column <= lastColumn; column++) {
                for (int row = rowStart; row <= lastRow; row++) {
                    if (row < rows && column < columns) {
                        Sprite[] cell = cells[column][row];
                        for (int index = 0; index < cellCapacity && cell[index] != null; index++) {
                            Sprite candidate = cell[index];
                            AnimatedSprite shape = candidate.getSprite();
                            if (candidate != ghost && candidate.layer != -1 && shape != null && shape.hitTest(posX, posY, hitbox.drawWidth, hitbox.drawHeight)) {
                                if (solidOnly) {
                                    if (candidate.solid) {
                                        result.add(candidate);
                                    }
                                } else if (maskBits == 0 || maskBits == candidate.getType()) {
                                    result.add(candidate);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the sprite's own shape as the box size, so getSprite must not return null here.
     */
    public static Sprite findHit(Sprite ghost, float posX, float posY, boolean solidOnly, int maskBits) {
        return findHitWithBounds(ghost, ghost.getSprite(), posX, posY, solidOnly, maskBits);
    }
}
