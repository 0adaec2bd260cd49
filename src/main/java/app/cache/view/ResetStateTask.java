package app.cache.view;

import app.game.room.CollisionGrid;

public final class ResetStateTask implements Runnable {
    public final Hero hero;

    public ResetStateTask(Hero hero) {
        this.hero = hero;
    }

    @Override
    public final void run() {
        // Zeroed first so that moveTo adds the whole start position to both the entity and its
        // sprite. The hero leaves the grid before that, while its cells are still known.
        CollisionGrid.updateCells(hero, false, true);
        hero.x = hero.y = hero.sprite.posX = hero.sprite.posY = 0.0f;
        hero.viewport.centerOn((int) hero.startX, (int) hero.startY);
        hero.moveTo(hero.startX, hero.startY);
        hero.reported = false;
    }
}
