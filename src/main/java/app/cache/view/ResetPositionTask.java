package app.cache.view;

import app.ads.GameSetup;
import app.game.room.CollisionGrid;

public final class ResetPositionTask implements Runnable {
    public final Checkpoint checkpoint;
    public final Sprite hero;

    public ResetPositionTask(Checkpoint checkpoint, Sprite hero) {
        this.checkpoint = checkpoint;
        this.hero = hero;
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
        CollisionGrid.updateCells(hero, false, true);
        hero.y = hero.x = hero.sprite.posX = hero.sprite.posY = 0.0f;
        hero.moveTo(x, y);
    }
}
