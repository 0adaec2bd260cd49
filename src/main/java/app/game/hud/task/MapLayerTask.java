/*
 * Paints a SplashScreen frame: background first, then controls on top, using the given Painter.
 */
package app.game.hud.task;

import app.graphics.Painter;

public final class MapLayerTask implements Runnable {

    public final SplashScreen view;
    public final Painter canvas;

    public MapLayerTask(SplashScreen view, Painter canvas) {
        this.view = view;
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        view.drawBackground(canvas);
        view.drawControls(canvas);
    }
}
