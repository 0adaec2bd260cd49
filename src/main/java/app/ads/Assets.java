/*
 * Maps numeric art ids to raw images and builds sprites from them. The static block fills two
 * tables. sprites holds animations, each either a sheet with its cell size in units or a list of
 * frame images; atlases holds single images with a size in units. Every lookup goes through art(),
 * which throws for an unknown id. raw() decodes each image once at PNG size into bitmapCache, and
 * the load methods scale that shared bitmap by a factor times GameSetup.uiScale. Many public
 * methods are aliases with the same arguments. Drawables are instead rendered at an exact pixel
 * size and bypass the cache.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.belritix.sky.R;

import java.util.HashMap;

import app.graphics.AnimatedSprite;
import app.graphics.BitmapAtlas;
import app.graphics.BitmapSprite;

/**
 * Loads the game's images: raw PNGs and nine-patch drawables by resource id, and the numeric
 * sprite and atlas ids through the table below. A unit is one PNG pixel times GameSetup.uiScale.
 */
public final class Assets {

    /** Decoded raw images by resource id, at their PNG size. */
    public static final LruCache<Integer, Bitmap> bitmapCache =
            new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                // The capacity and sizeOf are both in KiB. A maxMemory of 256 MiB gives 268435456
                // / 1024 / 8 = 32768 KiB, an eighth of the heap. A 480 x 64 ARGB_8888 image weighs
                // 480 * 64 * 4 / 1024 = 120 KiB. Past the capacity, the least recently used
                // bitmaps are dropped from the cache.
                @Override
                protected int sizeOf(Integer key, Bitmap bitmap) {
                    // Integer division rounds down, so an image under 1 KiB counts as 0 toward the
                    // capacity.
                    return bitmap.getByteCount() / 1024;
                }
            };

    /** What a numeric id is made of: a sheet with its cell size, an atlas, or one image per frame. */
    public static final class Art {
        /**
         * The image resource of a sheet or atlas. It is 0 for frame lists, which keep their images
         * in frameIds.
         */
        public final int rawId;
        /**
         * The cell width of a sheet or the whole width of an atlas, in units. It is 0 for frame
         * lists.
         */
        public final int width;
        public final int height;
        /**
         * Never null: varargs yields an empty array when no ids are passed. A length above zero is
         * therefore what marks a frame list.
         */
        public final int[] frameIds;

        public Art(int rawId, int width, int height, int... frameIds) {
            this.rawId = rawId;
            this.width = width;
            this.height = height;
            this.frameIds = frameIds;
        }
    }

    /** Animation ids: sheet cells (or frame images) in units. */
    public static final HashMap<Integer, Art> sprites = new HashMap<>();
    /** Atlas ids: the image and the atlas size in units. */
    public static final HashMap<Integer, Art> atlases = new HashMap<>();

    static {
        // Menus and HUD: intro logo pieces, hand, labels, spinner, shop rows, hint and select frames
        frames(1001, R.raw.sprite_1001_0, R.raw.sprite_1001_1, R.raw.sprite_1001_2, R.raw.sprite_1001_3, R.raw.sprite_1001_4);
        // sheet() passes no frame ids, so these entries get an empty frameIds and animate from one
        // image cut into cells of the given size.
        sheet(1002, R.raw.sprite_1002, 40, 48);
        sheet(1003, R.raw.sprite_1003, 80, 24);
        sheet(1004, R.raw.sprite_1004, 32, 32);
        sheet(1005, R.raw.sprite_1005, 120, 24);
        sheet(1006, R.raw.sprite_1006, 280, 70);
        sheet(1007, R.raw.sprite_1007, 200, 32);
        sheet(1008, R.raw.sprite_1008, 96, 40);
        // Heroes: 10xx for bonus 0 and 4, 40xx for 1 and 3, 30xx for 2 (idle, run, land, wait, jump, dead)
        sheet(1009, R.raw.sprite_1009, 48, 64);
        sheet(1010, R.raw.sprite_1010, 48, 64);
        sheet(1011, R.raw.sprite_1011, 48, 64);
        sheet(1012, R.raw.sprite_1012, 48, 64);
        sheet(1013, R.raw.sprite_1013, 48, 64);
        sheet(1014, R.raw.sprite_1014, 48, 64);
        sheet(4009, R.raw.sprite_4009, 48, 64);
        sheet(4010, R.raw.sprite_4010, 48, 64);
        sheet(4011, R.raw.sprite_4011, 48, 64);
        sheet(4012, R.raw.sprite_4012, 48, 64);
        sheet(4013, R.raw.sprite_4013, 48, 64);
        sheet(4014, R.raw.sprite_4014, 48, 64);
        sheet(3009, R.raw.sprite_3009, 48, 64);
        sheet(3010, R.raw.sprite_3010, 48, 64);
        sheet(3011, R.raw.sprite_3011, 48, 64);
        sheet(3012, R.raw.sprite_3012, 48, 64);
        sheet(3013, R.raw.sprite_3013, 48, 64);
        sheet(3014, R.raw.sprite_3014, 48, 64);
        // Hero shadow, pickups, coins and their bursts, checkpoint base, finish line (5 rows)
        sheet(1064, R.raw.sprite_1064, 40, 12);
        sheet(1016, R.raw.sprite_1016, 80, 64);
        sheet(1024, R.raw.sprite_1024, 48, 48);
        sheet(1041, R.raw.sprite_1041, 48, 48);
        sheet(1059, R.raw.sprite_1059, 48, 48);
        sheet(1067, R.raw.sprite_1067, 48, 48);
        sheet(1081, R.raw.sprite_1081, 48, 48);
        sheet(1094, R.raw.sprite_1094, 48, 48);
        sheet(1029, R.raw.sprite_1029, 48, 48);
        sheet(1025, R.raw.sprite_1025, 64, 96);
        sheet(1040, R.raw.sprite_1040, 64, 96);
        sheet(1058, R.raw.sprite_1058, 64, 96);
        sheet(1068, R.raw.sprite_1068, 64, 96);
        sheet(1082, R.raw.sprite_1082, 64, 96);
        sheet(1095, R.raw.sprite_1095, 64, 96);
        sheet(1017, R.raw.sprite_1017, 32, 32);
        sheet(1018, R.raw.sprite_1018, 32, 32);
        sheet(1019, R.raw.sprite_1019, 32, 32);
        sheet(1020, R.raw.sprite_1020, 32, 32);
        sheet(1021, R.raw.sprite_1021, 48, 48);
        sheet(1023, R.raw.sprite_1023, 48, 48);
        sheet(1026, R.raw.sprite_1026, 64, 24);
        sheet(1028, R.raw.sprite_1028, 96, 24);
        // Moving and special platforms
        sheet(1035, R.raw.sprite_1035, 96, 32);
        sheet(1039, R.raw.sprite_1039, 96, 32);
        sheet(1049, R.raw.sprite_1049, 96, 32);
        sheet(1065, R.raw.sprite_1065, 96, 32);
        sheet(1066, R.raw.sprite_1066, 96, 32);
        sheet(1083, R.raw.sprite_1083, 96, 32);
        sheet(1084, R.raw.sprite_1084, 96, 32);
        sheet(1090, R.raw.sprite_1090, 96, 32);
        sheet(1091, R.raw.sprite_1091, 96, 32);
        sheet(1092, R.raw.sprite_1092, 96, 32);
        sheet(1093, R.raw.sprite_1093, 96, 32);
        // Enemy, Pickup and Boss kinds: the id is the kind (110-119, 1110-1117, 1210-1223, 3320-3332)
        sheet(110, R.raw.sprite_110, 48, 48);
        sheet(111, R.raw.sprite_111, 48, 48);
        sheet(112, R.raw.sprite_112, 48, 48);
        sheet(113, R.raw.sprite_113, 48, 48);
        sheet(114, R.raw.sprite_114, 48, 48);
        sheet(115, R.raw.sprite_115, 48, 48);
        sheet(116, R.raw.sprite_116, 48, 48);
        sheet(117, R.raw.sprite_117, 48, 48);
        sheet(118, R.raw.sprite_118, 48, 48);
        sheet(119, R.raw.sprite_119, 48, 48);
        sheet(1110, R.raw.sprite_1110, 48, 48);
        sheet(1111, R.raw.sprite_1111, 48, 48);
        sheet(1112, R.raw.sprite_1112, 48, 48);
        sheet(1113, R.raw.sprite_1113, 48, 48);
        sheet(1114, R.raw.sprite_1114, 48, 48);
        sheet(1115, R.raw.sprite_1115, 48, 48);
        sheet(1116, R.raw.sprite_1116, 48, 48);
        sheet(1117, R.raw.sprite_1117, 48, 48);
        sheet(1210, R.raw.sprite_1210, 32, 32);
        sheet(1211, R.raw.sprite_1211, 32, 32);
        sheet(1212, R.raw.sprite_1212, 32, 32);
        sheet(1213, R.raw.sprite_1213, 32, 32);
        sheet(1214, R.raw.sprite_1214, 32, 32);
        sheet(1215, R.raw.sprite_1215, 32, 32);
        sheet(1216, R.raw.sprite_1216, 32, 32);
        sheet(1217, R.raw.sprite_1217, 32, 32);
        sheet(1218, R.raw.sprite_1218, 32, 32);
        sheet(1219, R.raw.sprite_1219, 32, 32);
        sheet(1220, R.raw.sprite_1220, 32, 32);
        sheet(1221, R.raw.sprite_1221, 32, 32);
        sheet(1222, R.raw.sprite_1222, 32, 32);
        sheet(1223, R.raw.sprite_1223, 32, 32);
        sheet(3320, R.raw.sprite_3320, 96, 96);
        sheet(3321, R.raw.sprite_3321, 96, 96);
        sheet(3322, R.raw.sprite_3322, 96, 96);
        sheet(3323, R.raw.sprite_3323, 96, 96);
        sheet(3324, R.raw.sprite_3324, 96, 96);
        sheet(3325, R.raw.sprite_3325, 96, 96);
        sheet(3326, R.raw.sprite_3326, 96, 96);
        sheet(3327, R.raw.sprite_3327, 96, 96);
        sheet(3328, R.raw.sprite_3328, 96, 96);
        sheet(3329, R.raw.sprite_3329, 96, 96);
        sheet(3330, R.raw.sprite_3330, 96, 96);
        sheet(3331, R.raw.sprite_3331, 96, 96);
        sheet(3332, R.raw.sprite_3332, 96, 96);
        // Atlases: walls (800 units tall), decorations, stage tiles (open, locked, ad)
        atlas(2001, R.raw.atlas_2001, 64, 800);
        atlas(2018, R.raw.atlas_2018, 64, 800);
        atlas(2019, R.raw.atlas_2019, 64, 800);
        atlas(2020, R.raw.atlas_2020, 64, 800);
        atlas(2021, R.raw.atlas_2021, 64, 800);
        atlas(2022, R.raw.atlas_2022, 64, 800);
        atlas(2023, R.raw.atlas_2023, 64, 800);
        atlas(2024, R.raw.atlas_2024, 64, 800);
        atlas(2025, R.raw.atlas_2025, 64, 800);
        atlas(2026, R.raw.atlas_2026, 64, 800);
        atlas(2002, R.raw.atlas_2002, 96, 64);
        atlas(3002, R.raw.atlas_3002, 96, 64);
        atlas(3003, R.raw.atlas_3003, 96, 64);
        atlas(3004, R.raw.atlas_3004, 96, 64);
        atlas(3005, R.raw.atlas_3005, 96, 64);
        atlas(2004, R.raw.atlas_2004, 300, 96);
        atlas(2003, R.raw.atlas_2003, 300, 96);
        atlas(2006, R.raw.atlas_2006, 300, 96);
        atlas(2005, R.raw.atlas_2005, 300, 96);
        atlas(2008, R.raw.atlas_2008, 300, 96);
        atlas(2007, R.raw.atlas_2007, 300, 96);
        atlas(2010, R.raw.atlas_2010, 300, 96);
        atlas(2009, R.raw.atlas_2009, 300, 96);
        atlas(2013, R.raw.atlas_2013, 300, 96);
        atlas(2012, R.raw.atlas_2012, 300, 96);
        atlas(2016, R.raw.atlas_2016, 300, 96);
        atlas(2015, R.raw.atlas_2015, 300, 96);
        atlas(2011, R.raw.atlas_2011, 300, 96);
        atlas(2014, R.raw.atlas_2014, 300, 96);
        atlas(2017, R.raw.atlas_2017, 300, 96);
    }

    private Assets() {
    }

    private static void sheet(int id, int rawId, int cellWidth, int cellHeight) {
        sprites.put(id, new Art(rawId, cellWidth, cellHeight));
    }

    private static void frames(int id, int... rawIds) {
        // Width and height stay 0. loadAnimated(context, id, width) takes the frame width from the
        // first image instead.
        sprites.put(id, new Art(0, 0, 0, rawIds));
    }

    private static void atlas(int id, int rawId, int width, int height) {
        // Atlases are kept apart from sprites, so one number could name different art in the two
        // tables.
        atlases.put(id, new Art(rawId, width, height));
    }

    /** The raw image at its PNG size, from the cache when it is there. */
    public static Bitmap raw(Context context, int rawId) {
        Bitmap bitmap = bitmapCache.get(rawId);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false keeps the PNG's own pixel size whatever the resource folder and
            // display density. One unit thus stays one PNG pixel before uiScale is applied.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), rawId, options);
            // Every later call returns this same bitmap object until it is evicted, and
            // loadScaledAtlas wraps it directly.
            bitmapCache.put(rawId, bitmap);
        }
        return bitmap;
    }

    private static Bitmap scaled(Bitmap bitmap, float factor) {
        // Each side is rounded: a 40 x 48 image at factor 2.5 becomes 100 x 120. With filtering
        // on, scaling smooths pixels instead of repeating them. When the size is unchanged,
        // createScaledBitmap may return the source, which here is the cached bitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
                Math.round(bitmap.getHeight() * factor), true);
    }

    private static Art art(HashMap<Integer, Art> table, int id) {
        Art art = table.get(id);
        if (art == null) {
            // Every id-based loader passes through here, so a missing table entry surfaces at once
            // as this exception, naming the id.
            throw new Resources.NotFoundException("no image for id " + id);
        }
        return art;
    }

    /**
     * Decoded with the display density, as a device would (GameSetup measures uiScale from it,
     * before uiScale is known).
     */
    public static Bitmap loadBitmap(Context context, int rawId) {
        // Unlike raw(), this uses the density-scaled default decode and skips the cache, so the
        // result's size depends on the device.
        return BitmapFactory.decodeResource(context.getResources(), rawId);
    }

    /** A raw image at scale units. */
    public static BitmapSprite loadSprite(Context context, float scale, int rawId) {
        // The two scalings multiply: scale 0.5 with uiScale 2 gives factor 1, so the image keeps
        // its PNG size. Each call starts from the cached image, so repeated loads do not decode
        // the file again.
        return new BitmapSprite(scaled(raw(context, rawId), scale * GameSetup.uiScale));
    }

    /**
     * Alias of loadSprite(context, scale, rawId), like loadRawSprite, load and loadScaled below.
     */
    public static BitmapSprite loadBitmap(Context context, float scale, int rawId) {
        return loadSprite(context, scale, rawId);
    }

    public static BitmapSprite loadRawSprite(Context context, float scale, int rawId) {
        return loadSprite(context, scale, rawId);
    }

    public static BitmapSprite load(Context context, float scale, int rawId) {
        return loadSprite(context, scale, rawId);
    }

    public static BitmapSprite loadScaled(Context context, float scale, int rawId) {
        return loadSprite(context, scale, rawId);
    }

    /** The animation of a numeric id at its own size. */
    public static AnimatedSprite loadAnimated(Context context, int id) {
        // At scale 1, each sheet cell is its listed width and height in units.
        return animated(context, id, 1f);
    }

    /**
     * Alias of loadAnimated(context, id), as is loadAnimation.
     */
    public static AnimatedSprite loadSprite(Context context, int id) {
        return loadAnimated(context, id);
    }

    public static AnimatedSprite loadAnimation(Context context, int id) {
        return loadAnimated(context, id);
    }

    /** The animation of a numeric id, scaled so that one frame is width px wide. */
    public static AnimatedSprite loadAnimated(Context context, int id, int width) {
        Art art = art(sprites, id);
        // Frame lists store no size, so the first frame's PNG width stands for all frames. Sheets
        // use their cell width.
        int frameWidth = art.frameIds.length > 0 ? raw(context, art.frameIds[0]).getWidth() : art.width;
        // Float division gives the scale. Example: id 1002 has 40-unit cells; asked at 200 px with
        // uiScale 2, the scale is 200 / (40 * 2) = 2.5. animated() then scales the image by 2.5 *
        // 2 = 5 and sets the cell to 100 x 120 units, which uiScale turns into 200 px wide.
        return animated(context, id, width / (frameWidth * GameSetup.uiScale));
    }

    public static AnimatedSprite loadAnimatedWidth(Context context, int id, int width) {
        return loadAnimated(context, id, width);
    }

    private static AnimatedSprite animated(Context context, int id, float scale) {
        Art art = art(sprites, id);
        // A frame list loads each image as its own sprite at the same factor. A sheet is loaded as
        // one image and cut into cells of the scaled cell size.
        if (art.frameIds.length > 0) {
            BitmapSprite[] frames = new BitmapSprite[art.frameIds.length];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = loadSprite(context, scale, art.frameIds[i]);
            }
            return new AnimatedSprite(id, frames);
        }
        // The sheet constructor takes the cell size in units and multiplies it by uiScale itself.
        return new AnimatedSprite(id, loadSprite(context, scale, art.rawId),
                Math.round(art.width * scale), Math.round(art.height * scale));
    }

    public static BitmapAtlas loadAtlas(Context context, int id) {
        // Scale 1 stretches the image to the listed atlas size in units.
        return loadScaledAtlas(context, id, 1f);
    }

    /** The atlas of a numeric id: one tile covering it, its image stretched to scale units. */
    public static BitmapAtlas loadScaledAtlas(Context context, int id, float scale) {
        Art art = art(atlases, id);
        // Example: atlas 2004 (300 x 96) at scale 0.5 gives a 150 x 48 spec whose single region
        // covers it all.
        int w = Math.round(art.width * scale);
        int h = Math.round(art.height * scale);
        // The bitmap is passed at PNG size straight from the cache; it is not scaled here.
        return new BitmapAtlas(new BitmapAtlas.AtlasSpec(w, h, new Rect(0, 0, w, h)),
                new BitmapSprite(raw(context, art.rawId)));
    }

    /** A drawable (a nine-patch) drawn at width x height px. */
    public static BitmapSprite loadDrawableSprite(Context context, int width, int height, int drawableId) {
        // ARGB_8888 keeps the drawable's transparency. A width or height of 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = context.getDrawable(drawableId);
        // A nine-patch stretches its middle to the bounds and keeps its edges, so any size draws
        // without distorting the corners.
        drawable.setBounds(0, 0, width, height);
        // Each call renders a new bitmap; nothing here is cached.
        drawable.draw(new Canvas(bitmap));
        return new BitmapSprite(bitmap);
    }

    /**
     * Alias of loadDrawableSprite, like loadResized and loadSizedSprite.
     */
    public static BitmapSprite loadDrawable(Context context, int width, int height, int drawableId) {
        return loadDrawableSprite(context, width, height, drawableId);
    }

    public static BitmapSprite loadResized(Context context, int width, int height, int drawableId) {
        return loadDrawableSprite(context, width, height, drawableId);
    }

    public static BitmapSprite loadSizedSprite(Context context, int width, int height, int drawableId) {
        return loadDrawableSprite(context, width, height, drawableId);
    }
}
