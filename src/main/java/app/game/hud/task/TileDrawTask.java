/*
 * Draws the stage tiles of the current StageSelectScreen page and stores each drawn tile's hit
 * bounds in stageBounds. The icon is chosen in order: bonus, secret or last-stage icon, by the
 * first canEnter check that passes. Otherwise it comes from stageTiles, row 1 when locked and row
 * 0 when open. Locked tiles also get the buy message and lock icon. Open tiles show level frame
 * stage[1] and score frame stage[2].
 */
package app.game.hud.task;

import app.graphics.Painter;

public final class TileDrawTask implements Runnable {

    public final StageSelectScreen model;
    public final Painter canvas;

    public TileDrawTask(StageSelectScreen model, Painter canvas) {
        this.model = model;
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        StageSelectScreen model = this.model;
        Painter canvas = this.canvas;
        // Draw the tiles of the current page; the last page may hold fewer tiles than a full column
        for (int i = model.pageIndex * model.columnCount; i < (model.pageIndex + 1) * model.columnCount && i < model.stageBounds.length; i++) {
            // A page covers indexes from pageIndex*columnCount up to (pageIndex+1)*columnCount,
            // exclusive. For example, pageIndex 2 and columnCount 6 give tiles 12 to 17.
            Integer[] stage = model.saveState.stages.get(i);

            // A null entry draws nothing and leaves stageBounds[i] as it was.
            if (stage != null) {
                // Only the value 1 counts as locked. The flag is passed to every canEnter check
                // below.
                boolean locked = stage[0] == 1;
                Integer score = stage[2];
                // The checks run in a fixed order, so a tile passing several shows the earliest
                // matching icon.
                if (model.canEnterStageThree(i, locked)) {
                    model.stageBounds[i] = canvas.drawFrameWithDefaultPaint(
                            model.bonusStageIcon,
                            model.tilePositions[i][0],
                            model.tilePositions[i][1], 0);
                } else if (model.canEnterStageFour(i, locked)) {
                    model.stageBounds[i] = canvas.drawFrameWithDefaultPaint(
                            model.secretStageIcon,
                            model.tilePositions[i][0],
                            model.tilePositions[i][1], 0);
                } else if (model.canEnterStageFive(i, locked)) {
                    model.stageBounds[i] = canvas.drawFrameWithDefaultPaint(
                            model.lastStageIcon,
                            model.tilePositions[i][0],
                            model.tilePositions[i][1], 0);
                } else {
                    // Both the row and the column must exist: row 0 or 1 by lock state, column i
                    // by stage index.
                    model.stageBounds[i] = canvas.drawFrameWithDefaultPaint(
                            model.stageTiles[locked ? 1 : 0][i],
                            model.tilePositions[i][0],
                            model.tilePositions[i][1], 0);
                }

                if (locked) {
                    canvas.drawFrameWithDefaultPaint(
                            model.buyMessage,
                            model.tileLabelPositions[i][0],
                            model.tileLabelPositions[i][1], 24);

                    canvas.drawFrameWithDefaultPaint(
                            model.lockIcon,
                            model.tileLockPositions[i][0],
                            model.tileLockPositions[i][1], 24);
                } else {
                    // Open tiles use stage[1] as the level frame index. The frame must exist in
                    // levelLabelFont.
                    model.levelLabelFont.frameIndex = stage[1];
                    model.levelLabelFont.posX = model.tileLabelPositions[i][0];
                    model.levelLabelFont.posY = model.tileLabelPositions[i][1];
                    model.levelLabelFont.drawFrame(
                            canvas,
                            24);

                    // Unboxing score requires stage[2] to be non-null for every open tile.
                    model.scoreFont.frameIndex = score;
                    model.scoreFont.posX = model.tileHintPositions[i][0];
                    model.scoreFont.posY = model.tileHintPositions[i][1];
                    model.scoreFont.drawFrame(
                            canvas,
                            24);
                }
            }
        }
    }
}
