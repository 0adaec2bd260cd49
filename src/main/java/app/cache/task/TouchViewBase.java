/*
 * Base room for touch screens. It keeps only the last touch-up as lastTouch, and update hands the
 * result of getLastTouch to the subclass's onSelected. Backgrounds come from the shared
 * Achievements instance and its hudPanel, which init loads and attaches at the viewport size. Text
 * helpers set the typeface and text scale on the Painter before drawing, either fitted to a width,
 * at a fixed size or zero-padded.
 */
package app.cache.task;

import android.content.Context;
import android.view.MotionEvent;

import app.achievements.Achievements;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.GameSetup;
import app.game.room.BaseRoom;
import app.graphics.Painter;
import app.graphics.Viewport;

public abstract class TouchViewBase extends BaseRoom {

    public final Context context;

    public int previousState;
    public final GameSetup resources;
    public final AdHost sceneHost;

    public TouchViewBase(Context c, GameSetup host, int width, int height) {
        this.resources = host;
        this.sceneHost = host.uiController;
        this.context = c;
        this.width = width;
        this.height = height;
        this.viewport = new Viewport(0, 0, 0, 0, width, height, 0, 0, width, height);
    }

    @Override
    public BaseRoom init() {
        super.init();
        Context context = this.context;
        Viewport viewport = this.viewport;
        Achievements.load(context, viewport.viewWidth, viewport.viewHeight, 0);
        Achievements.attach(this.context, this.viewport.viewWidth, this.viewport.viewHeight);
        return this;
    }

    @Override
    public void drawBackground(Painter graphics) {
        Achievements.getInstance().drawBackground(graphics);
        HudPanel hud;
        // hudPanel is read while holding the Achievements class lock, and drawing happens after
        // that lock is released.
        synchronized (Achievements.class) {
            hud = Achievements.hudPanel;
        }
        hud.draw(graphics);
    }

    public int getBottomOffset() {
        // The result is the view height minus the second entry of getViewSize; e.g. 1920 - 1800 =
        // 120.
        return this.viewport.viewHeight - ((AdManager) this.sceneHost).getViewSize()[1];
    }

    // Shrinks the text size until the text fits into maxWidth
    public int drawFittedText(Painter graphics, int fontRes, int maxSize, String text, int maxWidth) {
        graphics.setTypeface(b.f.c.b.j.a(this.context, fontRes));
        // Tablets start from twice maxSize; e.g. maxSize 20 on a tablet starts at scale(40) and
        // then drops one step per pass while the text is too wide.
        int scale = scale(GameSetup.isTablet ? maxSize * 2 : maxSize);
        graphics.setTextScale(scale);
        while (graphics.measureText(text)[0] > maxWidth) {
            scale--;
            graphics.setTextScale(scale);
            // The loop stops at 0, so text that is wider than maxWidth at every size returns 0
            // instead of looping forever.
            if (scale <= 0) {
                break;
            }
        }
        return scale;
    }

    public void drawLabel(Painter graphics, int fontRes, int baseSize, int color) {
        graphics.setTypeface(b.f.c.b.j.a(this.context, fontRes));
        // Tablets use 1.5 times baseSize, truncated to int; e.g. 15 becomes 22.
        graphics.setTextScale(scale(GameSetup.isTablet ? (int) (baseSize * 1.5d) : baseSize));
        graphics.paint.setColor(color);
    }

    public abstract void onSelected(int[] selection);

    /**
     * Returns whether the state actually changed; previousState is updated even when it did not.
     */
    public boolean setState(int nextState) {
        this.previousState = this.state;
        this.state = nextState;
        return this.previousState != nextState;
    }

    @Override
    public synchronized int touchTarget(MotionEvent event) {
        if (event == null) {
            return -1;
        }
        int actionMasked = event.getActionMasked();
        // Actions 1 (ACTION_UP) and 3 (ACTION_CANCEL) yield -1, and every other action yields 0.
        return actionMasked != 1 && actionMasked != 3 ? 0 : -1;
    }

    @Override
    public void recordTouch(MotionEvent touch) {
        // The record holds x, y, action, touchTarget result and event counter, in that order. Only
        // up events (action 1) are stored as lastTouch.
        int[] record = {(int) touch.getX(), (int) touch.getY(), touch.getActionMasked(), touchTarget(touch), this.eventCounter};
        this.eventCounter++;
        if (record[2] == 1) {
            this.lastTouch = record;
        }
    }

    @Override
    public void update() {
        int[] lastTouch = getLastTouch();
        // onSelected runs only when getLastTouch returns a touch.
        if (lastTouch != null) {
            onSelected(lastTouch);
        }
    }

    public int[] drawText(Painter graphics, String value, int fontRes, int fontSize, int x, int y, int colorHint) {
        graphics.setTypeface(b.f.c.b.j.a(this.context, fontRes));
        if (fontSize != 0) {
            graphics.setTextScale(scale(fontSize));
        }
        return graphics.drawText(value, x, y, colorHint);
    }

    // Draws the number left-padded with zeros to padTo digits
    public void drawPaddedNumber(Painter graphics, int number, int padTo, int fontRes, int fontSize, int x, int y, int colorHint) {
        graphics.setTypeface(b.f.c.b.j.a(this.context, fontRes));
        if (fontSize != 0) {
            // Unlike drawText, fontSize here goes to setTextScale as is, without scale().
            graphics.setTextScale(fontSize);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(number));
        // e.g. number 7 with padTo 3 gets two zeros and draws as 007, while 1234 with padTo 3 is
        // drawn unchanged.
        if (padTo > 0 && sb.length() < padTo) {
            int length = padTo - sb.length();
            for (int i = 0; i < length; i++) {
                sb.insert(0, "0");
            }
        }
        graphics.drawText(sb.toString(), x, y, colorHint);
    }
}
