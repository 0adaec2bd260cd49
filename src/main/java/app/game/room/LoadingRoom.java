/*
 * Loading screen room that draws a spinning sprite with a bouncing LOADING caption while it
 * switches rooms through its state field. onLeave moves state 1 to 2. Each update then runs the
 * base frame and advanceState, which at state 2 clears currentRoom and initialises nextRoom, and
 * at state 3 hands pendingValue to GameSetup.currentSceneId. An OutOfMemoryError during init
 * switches draw to a plain message.
 */
package app.game.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import app.achievements.Achievements;
import app.ads.Assets;
import app.ads.GameHost;
import app.ads.GameSetup;
import app.graphics.AnimatedSprite;
import app.graphics.Painter;
import app.graphics.TextRun;
import app.graphics.Viewport;

import b.f.c.b.j;

import com.belritix.sky.R;

public class LoadingRoom extends BaseRoom {
    public final GameHost app;
    public final Context context;
    public final TextRun label;
    public BaseRoom nextRoom;
    public int pendingValue;
    public AnimatedSprite spinner;
    public BaseRoom currentRoom;
    public boolean outOfMemory = false;

    public LoadingRoom(GameSetup game, Context context, int width, int height) {
        this.label = new TextRun(R.font.wendy_one_egular, GameSetup.isTablet ? 20 : 10, 0, Color.rgb(94, 91, 215), "LOADING", new int[]{0, -4, -4, -8, -8, -4, -4, 0, 0, 0, 0});
        this.outOfMemory = false;
        this.width = width;
        this.height = height;
        this.context = context;
        this.viewport = new Viewport(0, 0, 0, 0, width, height, 0, 0, width, height);
        this.app = game;
        this.spinner = Assets.loadSprite(context, 1004);
    }

    @Override
    public void onLeave(Painter painter) {
        if (this.state == 1) {
            this.state = 2;
        }
    }

    @Override
    public void draw(Painter painter) {
        if (this.outOfMemory) {
            applyTextStyle(painter, R.font.wendy_one_egular, scale(10), Color.rgb(94, 91, 215));
            painter.drawText("not enough memory", this.width / 2, this.height / 2, 8);
            return;
        }
        this.spinner.posX = this.width / 2;
        this.spinner.posY = this.height / 2;
        // The caption's y is rect[1] plus one and a half times rect[2]: with 100 and 40 it is 160.
        int[] rect = this.spinner.drawFrame(painter, 24);
        this.spinner.nextFrame();
        int centerX = this.width / 2;
        int y = rect[1] + rect[2] + (rect[2] / 2);
        TextRun label = this.label;
        painter.setTypeface(j.a(this.context, label.fontId));
        painter.setTextScale(Achievements.dpToPx(label.textSize));
        // Text size is measured once and cached in the run; a zero width or height means it is not
        // yet measured.
        if (label.textWidth == 0 || label.textHeight == 0) {
            String text = label.text;
            painter.paint.getTextBounds(text, 0, text.length(), label.bounds);
            label.textWidth = label.bounds.width();
            label.textHeight = label.bounds.height();
        }
        int left = centerX - label.textWidth / 2;
        // Lays out each character and lifts one of them per frame to make the text bounce.
        for (int index = 0; index < label.text.length(); index++) {
            // Each character's x is the measured width of the text before it, plus dpToPx(2)
            // after the first.
            painter.paint.getTextBounds(label.text, 0, index, label.bounds);
            // positions holds x,y pairs, so it needs twice the text length.
            int slot = index * 2;
            label.positions[slot] = label.bounds.width() + (index == 0 ? 0 : Achievements.dpToPx(2));
            // Only the character at bounceIndex is lifted, by the offset at bounceStep. Each draw
            // advances the step, and after the last offset the bounce moves to the next character,
            // wrapping to the first; with 4 offsets and 7 characters a full sweep takes 28 draws.
            if (label.bounceIndex == index) {
                label.positions[slot + 1] = Achievements.dpToPx(label.bounceOffsets[label.bounceStep]);
                if (++label.bounceStep == label.bounceOffsets.length) {
                    label.bounceStep = 0;
                    if (++label.bounceIndex == label.text.length()) {
                        label.bounceIndex = 0;
                    }
                }
            } else {
                label.positions[slot + 1] = 0.0f;
            }
        }
        int shadowColor = label.shadowColor;
        // The shadow is drawn first, offset by dpToPx(1), so the main text covers it.
        if (shadowColor != 0) {
            painter.paint.setColor(shadowColor);
            painter.drawPositionedText(label.text, Achievements.dpToPx(1) + left, Achievements.dpToPx(1) + y, label.positions);
        }
        painter.paint.setColor(label.color);
        painter.drawPositionedText(label.text, left, y, label.positions);
    }

    @Override
    public void update() {
        super.update();
        advanceState();
    }

    @Override
    public void drawBackground(Painter painter) {
        // Fills a viewport-sized rectangle with colour 0, then sets the paint back to white for
        // the drawing that follows.
        painter.paint.setColor(0);
        Rect src = new Rect(0, 0, this.viewport.viewWidth + 0, this.viewport.viewHeight + 0);
        painter.canvas.drawRect(src, painter.paint);
        painter.setRgb(255, 255, 255);
    }

    /**
     * The old room is cleared before the next one is initialised. If init runs out of memory,
     * state stays 2 and nextRoom is kept, so the next update tries again. State 3 sets the scene
     * id on every update after that.
     */
    public void advanceState() {
        if (this.state == 2) {
            if (this.currentRoom != null) {
                this.currentRoom.clear();
                this.currentRoom = null;
            }
            if (this.nextRoom != null) {
                try {
                    this.nextRoom.init();
                } catch (OutOfMemoryError e) {
                    this.outOfMemory = true;
                    return;
                }
                this.nextRoom = null;
            }
            this.state = 3;
        } else if (this.state == 3) {
            ((GameSetup) this.app).currentSceneId = this.pendingValue;
        }
    }

    /**
     * Tablets double the size before scaling: size 10 with uiScale 2 gives a text scale of 40 on a
     * tablet and 20 otherwise.
     */
    public void applyTextStyle(Painter painter, int fontId, int fontSize, int color) {
        painter.setTypeface(j.a(this.context, fontId));
        painter.setTextScale(scale(GameSetup.isTablet ? fontSize * 2 : fontSize));
        painter.paint.setColor(color);
    }
}
