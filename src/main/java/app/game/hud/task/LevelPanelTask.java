/*
 * Draws the character panel for the hero at currentIndex and records the tap bounds used by the
 * screen. Each jumpers entry is an Integer array, read as follows. When [0] and [1] are both 0,
 * two price-sprite frames are drawn and selectBounds comes from the first. Otherwise selectBounds
 * is zeroed and one frame is drawn. [0] equal to 1 adds a lock icon, [2] is shown as a one-based
 * level, and [3] picks the hint, with [1] as a coin cost. backBounds always comes from the last
 * price frame drawn.
 */
package app.game.hud.task;

import com.belritix.sky.R;

import java.util.Arrays;

import app.graphics.Painter;

public final class LevelPanelTask implements Runnable {

    public final CharacterSelectScreen model;
    public final Painter canvas;

    public LevelPanelTask(CharacterSelectScreen model, Painter canvas) {
        this.model = model;
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        // mode is 1 when the select button is drawn and 0 otherwise. It is read again below to
        // decide whether the hint line appears.
        int mode;
        canvas.drawFrameWithDefaultPaint(model.jumperBackground, model.jumperPos[0], model.jumperPos[1], 8);

        canvas.drawFrameWithDefaultPaint(model.selectText, model.hintPos[0], model.hintPos[1], 8);

        Integer[] jumper = model.saveState.jumpers.get(model.currentIndex);

        if (jumper[0] == 0 && jumper[1] == 0) {
            mode = 1;
            model.priceSprite.frameIndex = 0;
            model.priceSprite.posX = model.priceTagPos[0];
            model.priceSprite.posY = model.priceTagPos[1];

            // copyOf keeps the first four bound values and pads with zeros if fewer are returned.
            model.selectBounds = Arrays.copyOf(model.priceSprite.drawFrame(canvas, 0), 4);

            model.priceSprite.frameIndex = 1;
            // Places the second frame after the first. For example, priceTagPos[0] 100, height 40
            // and scale(8) 8 give posX 148.
            model.priceSprite.posX = model.priceTagPos[0] + model.priceSprite.height + model.scale(8);
            model.priceSprite.posY = model.priceTagPos[1];
        } else {
            mode = 0;
            // No select button here, so a tap where it was drawn for another hero selects nothing.
            Arrays.fill(model.selectBounds, 0);
            model.priceSprite.frameIndex = 1;
            // Only half the height is added here, so the single frame sits nearer the tag. With
            // the same numbers, posX is 100 + 20 + 8 = 128.
            model.priceSprite.posX = model.priceTagPos[0] + (model.priceSprite.height / 2) + model.scale(8);
            model.priceSprite.posY = model.priceTagPos[1];
        }

        // backBounds is refreshed on every draw. selectBounds is set in mode 1 and zeroed
        // otherwise.
        model.backBounds = Arrays.copyOf(model.priceSprite.drawFrame(canvas, 0), 4);

        // The hint sprite needs one frame per character index.
        model.hintSprite.frameIndex = model.currentIndex;
        model.hintSprite.posX = model.selectTextPos[0];
        model.hintSprite.posY = model.selectTextPos[1];
        model.hintSprite.drawFrame(canvas, 24);

        // The returned bounds are kept so the lock icon can sit just right of the centred name: x
        // = width/2 + nameBounds[0]/2 + scale(4).
        int[] nameBounds = model.drawText(
                canvas,
                CharacterSelectScreen.characterNames[model.currentIndex],
                R.font.titan_one_regular,
                model.textSize,
                model.width / 2,
                model.priceTagPos[1] - model.scale(8),
                8);

        // The stored level is zero-based, so 0 shows as "Level: 1".
        String levelHint = "Level: " + (jumper[2] + 1);
        model.drawText(
                canvas,
                levelHint,
                R.font.titan_one_regular,
                model.textSize,
                model.width / 2,
                model.priceTagPos[1] - model.scale(40),
                8);

        if (jumper[0] == 1) {
            canvas.drawFrameWithDefaultPaint(model.lockIcon,
                    model.width / 2 + nameBounds[0] / 2 + model.scale(4),
                    model.priceTagPos[1] - model.scale(32), 0);
        }

        if (mode == 0) {
            int coins = jumper[1];
            // hintTexts is indexed by entry [3]. A positive cost is appended, for example 50 gives
            // hint + ":50C", and 0 adds nothing.
            String hintText = CharacterSelectScreen.hintTexts[jumper[3]];
            if (coins > 0) {
                hintText += ":" + coins + "C";
            }

            model.drawText(
                    canvas,
                    hintText,
                    R.font.titan_one_regular,
                    model.textSize / 2,
                    model.viewport.viewWidth / 2,
                    model.priceTagPos[1] + model.priceSprite.width + model.scale(24),
                    8);
        }

    }
}
