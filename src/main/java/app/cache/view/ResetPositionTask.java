package app.cache.view;

import app.ads.GameSetup;
import app.game.room.CollisionGrid;

public final class ResetPositionTask implements Runnable {
    public final Checkpoint checkpoint;
    public final Sprite firstSprite;

    public ResetPositionTask(Checkpoint x, Sprite y) {
        checkpoint = x;
        firstSprite = y;
    }

    @Override
    public final void run() {
        Checkpoint next = checkpoint.nextCheckpoint;
        next.activated = true;
        next.sprite.visible = true;
        float x = next.x + 24f * GameSetup.uiScale;
        float y = next.y + 24f * GameSetup.uiScale;
        // With every position zeroed, moveTo passes the target itself to move as the delta, so the
        // sprite is placed absolutely. It leaves the grid first, while its cells are still known.
        CollisionGrid.updateCells(firstSprite, false, true);
        firstSprite.y = firstSprite.x = firstSprite.sprite.posX = firstSprite.sprite.posY = 0.0f;
        firstSprite.moveTo(x, y);
    }
}
