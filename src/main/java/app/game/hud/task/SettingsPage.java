/*
 * A settings screen that lays itself out once, draws itself, and turns touches into toggles and
 * scene changes. The constructor loads a shared click sound. init loads the sprites, queues ad
 * work on the UI thread and sets state 0. The next update computes every position and moves to
 * state 1, and only state 1 draws or reacts to touches. Hit tests read rectangle arrays, and draw
 * refreshes moreGamesRect from each frame's drawing.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belritix.sky.R;

import java.util.Objects;

import app.ads.AdManager;
import app.ads.Assets;
import app.ads.GameSetup;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FadeEffect;
import app.graphics.Painter;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.cache.task.TouchViewBase;
import app.helper.ValueHelpers;

@SuppressWarnings("ExtractMethodRecommender")
public class SettingsPage extends TouchViewBase {
    public final GameSetup.Settings setup;
    public final int[] titlePos = new int[3];
    public final int[] panelPos = new int[3];
    public final int[] closePos = new int[3];
    public final int[] moreGamesPos = new int[3];
    /**
     * Has one row per itemLabels entry, and the layout loop walks rows by itemPos.length.
     */
    public final int[][] itemPos = new int[4][3];
    public final String[] itemLabels = new String[]{"Sound", "Music", "Vibra", "How to Play"};
    public final SoundManager soundManager;
    public BitmapSprite titleImage;
    public BitmapSprite panelImage;
    public BitmapSprite buttonImage;
    public BitmapSprite closeImage;
    public BitmapSprite moreGamesImage;
    public FadeEffect buttons;
    /**
     * The sound is static, so every instance shares it, and the constructor loads it only when the
     * manager lacks it.
     */
    public static Sound clickSound;
    /**
     * A value of zero means the label size is not yet fitted, and draw fits it once and keeps it.
     */
    public int textSize = 0;
    /**
     * Rows match itemLabels, and onSelected treats them as 0 sound, 1 music, 2 vibra and 3 how to
     * play.
     */
    public final int[][] toggleRects = new int[itemPos.length][4];
    public int[] moreGamesRect = new int[4];
    public int[] closeRect = new int[4];

    public SettingsPage(GameSetup resources, Context context, SoundManager soundManager, int width, int height) {
        super(context, resources, width, height);
        setup = GameSetup.settingsStore;
        this.soundManager = soundManager;
        if(! soundManager.contains(clickSound)) {
            FileLocations files = FileLocations.shared;
            clickSound = soundManager.load(new AssetFile(files.assets, "sounds/click_to_button.mp3", FileType.Internal));
        }
    }

    @Override
    public BaseRoom init() {
        super.init();
        Context ctx = this.context;
        titleImage = Assets.load(ctx, 1.0F, R.raw.game_name_s);
        moreGamesImage = Assets.load(ctx, 1.0F, R.raw.ms_more_game);
        buttonImage = Assets.load(ctx, 1.0F, R.raw.button_big);
        // The panel is 90% of the view width and six button heights tall, and the button spacing
        // in update depends on that height.
        panelImage = Assets.loadResized(ctx, (int) (this.width * 0.9), buttonImage.getHeight() * 6, R.drawable.box_win_bgr);
        closeImage = Assets.load(ctx, 1.0F, R.raw.close_win_btn);
        buttons = new FadeEffect(frameRate());
        try {
            // The casts fail for a non-activity context, which skips the ad preloads.
            Activity activity = (Activity) ctx;
            activity.runOnUiThread(((AdManager) sceneHost)::loadBoxAd);
            activity.runOnUiThread(new ViewRefreshTask(sceneHost));
        } catch (Exception ex) {
            Log.w("Settings", ex);
        }
        // State 0 makes the next update run the layout pass.
        setState(0);
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        titleImage = null;
        moreGamesImage = null;
        panelImage = null;
        buttonImage = null;
        closeImage = null;
    }

    @Override
    public void update() {
        super.update();
        int deviceWidth = this.viewport.viewWidth;
        getBottomOffset();

        // Layout runs only in state 0; setState(1) at the end moves to state 1, so it is not
        // recomputed every frame.
        if(state == 0) {
            titlePos[0] = deviceWidth / 2;
            titlePos[1] = scale(8);
            moreGamesPos[0] = deviceWidth - moreGamesImage.getWidth();
            moreGamesPos[1] = 0;
            panelPos[0] = deviceWidth / 2;
            // The panel is centred on half the bottom offset and pushed down by scale(48).
            panelPos[1] = getBottomOffset() / 2 - panelImage.getHeight() / 2 + scale(48);
            // The close image's right edge sits at the point widthOffset gives from the panel
            // centre, and its top matches the panel top.
            closePos[0] = ValueHelpers.widthOffset(panelImage, 2, panelPos[0]) - closeImage.getWidth();
            closePos[1] = panelPos[1];

            // This spreads the spare panel height over eight gaps. For a 600 panel and 100
            // buttons, (600 - 400) / 8 gives 25.
            int inter = (panelImage.getHeight() - buttonImage.getHeight() * 4) / 8;
            // The first item starts one gap above the close image's bottom edge.
            int itemY = closePos[1] + closeImage.getHeight() - inter;

            for(int i=0; i<itemPos.length; i++) {
                itemPos[i][0] = deviceWidth / 2;
                itemPos[i][1] = itemY;
                // Each next item moves down by one button height plus a gap, for example 125 with
                // the numbers above.
                itemY += inter + buttonImage.getHeight();
            }
            // The fade starts only once positions exist, so the buttons never show before layout.
            buttons.startFade(1000, true);
            setState(1);
        }
    }

    @Override
    public void draw(Painter painter) {
        // State -1 or a missing painter draws nothing.
        if(state == -1 || painter == null) {
            return;
        }
        if(state == 1) {
            if(textSize == 0) {
                // The label is fitted to the button width less scale(16), and the result is cached
                // in textSize.
                textSize = drawFittedText(painter, R.font.titan_one_regular, 8, "More Games On", buttonImage.getWidth() - scale(16));
            }
            painter.setRgb(153, 51, 0);
            // The rectangle this draw returns replaces moreGamesRect, so the hit test matches
            // where the image last appeared.
            moreGamesRect = painter.drawFrameWithDefaultPaint(moreGamesImage, moreGamesPos[0], moreGamesPos[1], 0);
            painter.drawFrameWithDefaultPaint(titleImage, titlePos[0], titlePos[1], 8);

            buttons.fadeAndRun(painter, new SettingsLabelDrawer(this, painter));
        }
    }

    @Override public void onSelected(int[] pos) {
        boolean intercepted = false;
        int x = pos[0];
        int y = pos[1];

        // Only touches whose fourth value is -1 are handled, and all others are ignored.
        if(pos[3] == -1) {
            if(state == 1) {
                // The touch counts as a scale(10) square, so a near miss can still hit. The checks
                // are separate ifs, so one touch can fire every rectangle it overlaps.
                if(Entity.overlaps(x, y, scale(10), scale(10), moreGamesRect[0], moreGamesRect[1], moreGamesRect[2], moreGamesRect[3])) {
                    Objects.requireNonNull(resources);
                    // The click plays according to the sound setting before any toggle below.
                    if(GameSetup.settingsStore.soundOn) {
                        clickSound.play();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                    context.startActivity(intent);
                    intercepted = true;
                }
                if(Entity.overlaps(x, y, scale(10), scale(10), closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                    Objects.requireNonNull(resources);
                    if(GameSetup.settingsStore.soundOn) {
                        clickSound.play();
                    }

                    resources.setScene(14);
                    intercepted = true;
                }
                if(Entity.overlaps(x, y, scale(10), scale(10), toggleRects[0][0], toggleRects[0][1], toggleRects[0][2], toggleRects[0][3])) {
                    Objects.requireNonNull(resources);
                    if(GameSetup.settingsStore.soundOn) {
                        clickSound.play();
                    }
                    // The click plays before the flip, so switching sound off still clicks and
                    // switching it on stays silent.
                    setup.soundOn = !setup.soundOn;
                    intercepted = true;
                }
                if(Entity.overlaps(x, y, scale(10), scale(10), toggleRects[1][0], toggleRects[1][1], toggleRects[1][2], toggleRects[1][3])) {
                    Objects.requireNonNull(resources);
                    if(GameSetup.settingsStore.soundOn) {
                        clickSound.play();
                    }
                    setup.musicOn = !setup.musicOn;
                    // Music is started or stopped at once to match the new flag.
                    if(setup.musicOn) {
                        soundManager.startMusic();
                    }
                    else {
                        soundManager.stopMusic();
                    }
                    intercepted = true;
                }

                if(Entity.overlaps(x, y, scale(10), scale(10), toggleRects[2][0], toggleRects[2][1], toggleRects[2][2], toggleRects[2][3])) {
                    Objects.requireNonNull(resources);
                    if(GameSetup.settingsStore.soundOn) {
                        clickSound.play();
                    }
                    setup.vibrateOn = !setup.vibrateOn;
                    intercepted = true;
                }

                if(Entity.overlaps(x, y, scale(10), scale(10), toggleRects[3][0], toggleRects[3][1], toggleRects[3][2], toggleRects[3][3])) {
                    Objects.requireNonNull(resources);
                    if(GameSetup.settingsStore.soundOn) {
                        clickSound.play();
                    }
                    resources.setScene(161);
                    intercepted = true;
                }
            }
            if(intercepted) {
                // Clearing lastTouch stops a handled touch from being used again.
                lastTouch = null;
            }
        }
    }
}
