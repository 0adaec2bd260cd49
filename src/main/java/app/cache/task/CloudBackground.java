/*
 * Paints one solid color over the whole width by height area, then moves and draws a
 * ShortSpriteField of cloud sprites on top, every time drawBackground runs. The four sprites come
 * from one cloud resource at scales 1.0 and 0.5, plus two BitmapSprites built from those two with
 * argument 4. loadCloudSprites must run before drawBackground, since it fills cloudSprites and
 * sets up cloudCache with the sprite count and the area size.
 */
package app.cache.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.belritix.sky.R;

import app.ads.Assets;
import app.game.room.ShortSpriteField;
import app.graphics.BitmapSprite;
import app.graphics.Painter;

public class CloudBackground {
    public final ShortSpriteField cloudCache;
    public final BitmapSprite[] cloudSprites;
    public final Context context;
    public final int height;
    public final int width;
    public final int backgroundColor;

    public CloudBackground(Context c, int width, int height, int backgroundColor, Placeholder placeholder) {
        this.cloudCache = new ShortSpriteField();
        this.cloudSprites = new BitmapSprite[4];
        this.context = c;
        this.width = width;
        this.height = height;
        // 0 selects the default background color
        if (backgroundColor == 0) {
            this.backgroundColor = Color.rgb(239, 239, 182);
        } else {
            this.backgroundColor = backgroundColor;
        }
    }

    public static void loadCloudSprites(CloudBackground background) {
        background.cloudSprites[0] = Assets.loadScaled(background.context, 1.0f, R.raw.cloud_01);
        background.cloudSprites[1] = Assets.loadScaled(background.context, 0.5f, R.raw.cloud_01);
        background.cloudSprites[2] = new BitmapSprite(background.cloudSprites[0], 4);
        background.cloudSprites[3] = new BitmapSprite(background.cloudSprites[1], 4);
        // The field is set up with the array length of 4 and the same width and height that
        // drawBackground fills.
        background.cloudCache.setup(background.cloudSprites.length, background.width, background.height);
    }

    public void drawBackground(Painter painter) {
        painter.paint.setColor(this.backgroundColor);
        // The rectangle spans (0,0) to (width,height), so the color covers the whole area before
        // any cloud is drawn.
        painter.canvas.drawRect(new Rect(0, 0, this.width + 0, this.height + 0), painter.paint);
        // Moving before drawing means each call shows the clouds at their updated positions.
        this.cloudCache.move(this.cloudSprites);
        this.cloudCache.draw(painter, painter.paint, this.cloudSprites);
    }
}
