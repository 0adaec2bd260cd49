/*
 * Callback for the announcement fetch: for non-blank text it restarts the scene's five-second
 * display window by clearing announced and stamping lastChangeTime.
 */
package app.game.hud.task;

public final class AnnouncementResetTask implements Runnable {

    public final AnnouncementScene owner;

    public AnnouncementResetTask(AnnouncementScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AnnouncementScene owner = this.owner;
        if (owner.announcementText.get() != null && owner.announcementText.get().trim().length() > 0) {
            // The scene's poll runs on its scheduler under the same lock.
            synchronized (owner) {
                owner.announced = false;
                owner.lastChangeTime = System.currentTimeMillis();
            }
        }
    }
}
