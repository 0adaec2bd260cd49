package app.cache.view;

public final class ResetStateTask implements Runnable {
    public final Hero hero;

    public ResetStateTask(Hero x) {
        hero = x;
    }

    @Override
    public final void run() {
        // Zeroed first so that moveTo adds the whole start position to both the entity and its
        // sprite.
        hero.x = hero.y = hero.sprite.posX = hero.sprite.posY = 0.0f;
        hero.texture.centerOn((int) hero.startX, (int) hero.startY);
        hero.moveTo(hero.startX, hero.startY);
        hero.reported = false;
    }
}
