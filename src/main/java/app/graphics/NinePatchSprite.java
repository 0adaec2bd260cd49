/*
 * Renders a nine-patch drawable once into a bitmap of the given size, then draws that cached
 * bitmap at the entity position on each render. RGB_565 has no alpha channel, so the cached frame
 * is opaque.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchSprite extends Entity {
    public BitmapSprite frame;

    public NinePatchSprite(NinePatchDrawable ninePatchDrawable, int width, int height) {
        this.width = width;
        this.height = height;

        this.frame = new BitmapSprite(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565));
        Painter gfx = this.frame.newRenderer();

        ninePatchDrawable.setBounds((int) this.posX, (int) this.posY, (int) this.posX + width, (int) this.posY + height);
        ninePatchDrawable.draw(gfx.canvas);
    }

    @Override
    public void render(Painter gfx) {
        // Flag value 6 sets none of the alignment bits Painter checks, so the frame's top-left
        // corner lands at the position.
        gfx.drawFrameWithDefaultPaint(this.frame, (int) this.posX, (int) this.posY, 6);
    }
}
