/*
 * Menu screen with a title, a panel, a close button and four buttons. init loads sprites and
 * enters state 0. The next update places every element, starts a one-second fade and enters state
 * 1, in which draw renders the title and hands the panel to PanelDrawTask inside the fade.
 * onSelected compares taps with closeButtonBounds and buttonBounds and either changes scene or
 * sends a request through the clients held in GameSetup.playServices.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belritix.sky.R;

import java.util.Objects;

import app.helper.ValueHelpers;
import app.ads.Assets;
import app.ads.GameSetup;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FadeEffect;
import app.graphics.Painter;
import app.game.room.BaseRoom;
import app.cache.task.TouchViewBase;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;

/**
 * Menu with a close button and four list buttons. The sign-in state is read once in init and gates
 * buttons 1 to 3.
 */
public class RoomControlScreen extends TouchViewBase {
   /**
    * Static and loaded by the constructor only when the sound manager reports it not loaded, so
    * instances share one sound.
    */
   public static Sound clickSound;
   public static final String[] BUTTON_LABELS = new String[]{"Select Hero", "Login", "Leader board", "Achievements"};
   public BitmapSprite titleImage;
   public BitmapSprite panelImage;
   public BitmapSprite buttonBigImage;
   public BitmapSprite closeButton;
   public final int[] titlePosition = new int[3];
   public final int[] panelPosition = new int[3];
   public final int[] closeButtonPosition = new int[3];
   /**
    * Four rows with x in element 0 and y in element 1, set by update.
    */
   public final int[][] menuPositions = new int[4][3];
   public boolean signedIn;
   /**
    * Zero until the first state-1 draw computes it.
    */
   public int fittedTextSize = 0;
   public FadeEffect buttonGroup;
   /**
    * Declared after menuPositions because field initializers run in order, so its length of 4 is
    * already set.
    */
   public final int[][] buttonBounds = new int[menuPositions.length][4];
   public int[] closeButtonBounds = new int[4];

   public RoomControlScreen(GameSetup gameSetup, Context context, SoundManager soundManager, int width, int height) {
      super(context, gameSetup, width, height);
      if (!soundManager.isLoaded(clickSound)) {
         clickSound = soundManager.loadSound(new AssetFile(FileLocations.shared.assets, "sounds/click_to_button.mp3", FileType.Internal));
      }

   }

   @Override
   public BaseRoom init() {
      super.init();
      Objects.requireNonNull(this.resources);
      this.signedIn = GameSetup.playServices.signedIn;
      this.buttonBigImage = Assets.loadSprite(this.context, 1.0F, R.raw.button_big);
      this.titleImage = Assets.loadSprite(this.context, 1.0F, R.raw.game_name_s);
      // Example: a 1000-wide view and a 100-high button give a 900 by 600 panel.
      this.panelImage = Assets.loadSizedSprite(this.context, (int)(this.width * 0.9D), this.buttonBigImage.getHeight() * 6, R.drawable.box_win_bgr);
      this.closeButton = Assets.loadSprite(this.context, 1.0F, R.raw.close_win_btn);
      this.buttonGroup = new FadeEffect(this.frameRate());
      this.setState(0);
      return this;
   }

   /**
    * Draws only in state 1; the text size is fitted once to "Achievements" within the button width
    * minus scale(16).
    */
   @Override
   public void draw(Painter painter) {
      if (this.state != -1 && painter != null) {
         if (this.state == 1) {
            if (this.fittedTextSize == 0) {
               this.fittedTextSize = this.drawFittedText(painter, R.font.titan_one_regular, 8, "Achievements", this.buttonBigImage.getWidth() - this.scale(16));
            }

            painter.setRgb(153, 51, 0);
            painter.drawFrameWithDefaultPaint(this.titleImage, this.titlePosition[0], this.titlePosition[1], 8);
            this.buttonGroup.fadeAndRun(painter, new PanelDrawTask(this, painter));
         }

      }
   }

   /**
    * Layout runs once, in state 0.
    */
   @Override
   public void update() {
      super.update();
      int screenWidth = this.viewport.viewWidth;
      this.getBottomOffset();
      if (this.state == 0) {
         int[] position = this.titlePosition;
         position[0] = screenWidth / 2;
         position[1] = this.scale(8);
         position = this.panelPosition;
         position[0] = screenWidth / 2;
         // The panel is centred vertically on the bottom offset, then shifted down scale(48).
         position[1] = this.getBottomOffset() / 2 - this.panelImage.getHeight() / 2 + this.scale(48);
         position = this.closeButtonPosition;
         // The close button's x is the panel's widthOffset minus its own width; its y equals the
         // panel's.
         position[0] = ValueHelpers.widthOffset(this.panelImage, 2, this.panelPosition[0]) - this.closeButton.getWidth();
         this.closeButtonPosition[1] = this.panelPosition[1];
         // Example: a 600-high panel and 100-high buttons give a gap of (600 - 400) / 8 = 25; with
         // the close button at y 200 and 80 high, the rows start at 255, 380, 505 and 630.
         int gap = (this.panelImage.getHeight() - this.buttonBigImage.getHeight() * 4) / 8;
         int top = this.closeButtonPosition[1] + this.closeButton.getHeight() - gap;

         for(int index = 0; index < this.menuPositions.length; ++index) {
            this.menuPositions[index][0] = screenWidth / 2;
            this.menuPositions[index][1] = top;
            top += this.buttonBigImage.getHeight() + gap;
         }

         this.buttonGroup.startFade(1000, true);
         this.setState(1);
      }

   }

   /**
    * The context is cast to Activity on every touch; only touches with touch[3] of -1 in state 1
    * are tested, independently, in the order close, 1, 2, 3, 0.
    */
   @Override
   public void onSelected(int[] touch) {
      boolean handled = false;
      int touchX = touch[0];
      int touchY = touch[1];
      Activity activity = (Activity)this.context;
      if (touch[3] == -1) {
         if (this.state == 1) {
            float x = touchX;
            float y = touchY;
            if (Entity.overlaps(x, y, this.scale(10), this.scale(10), this.closeButtonBounds[0], this.closeButtonBounds[1], this.closeButtonBounds[2], this.closeButtonBounds[3])) {
               Objects.requireNonNull(this.resources);
               if (GameSetup.settingsStore.soundOn) {
                  clickSound.play();
               }

               // Close switches to scene 14.
               this.resources.setScene(14);
               handled = true;
            }

            // Button 1 only works while signed out, buttons 2 and 3 only while signed in.
            if (Entity.overlaps(
               x,
               y,
               this.scale(10),
               this.scale(10),
               this.buttonBounds[1][0],
               this.buttonBounds[1][1],
               this.buttonBounds[1][2],
               this.buttonBounds[1][3]
            ) && !this.signedIn) {
               Objects.requireNonNull(this.resources);
               if (GameSetup.settingsStore.soundOn) {
                  clickSound.play();
               }

               if (!this.signedIn) {
                  // Exceptions from starting the request are logged, and the tap still counts as
                  // handled.
                  try {
                     c.c.b.d.j.i gamesClient = c.c.b.d.e.a_2.E();
                     ((c.c.b.d.k.g.x0)gamesClient).a.a().b(new SignInCompleteListener(this, activity, gamesClient));
                  } catch (Exception e) {
                     Log.w("RoomControl", e);
                  }
               }

               handled = true;
            }

            if (Entity.overlaps(
               x,
               y,
               this.scale(10),
               this.scale(10),
               this.buttonBounds[2][0],
               this.buttonBounds[2][1],
               this.buttonBounds[2][2],
               this.buttonBounds[2][3]
            ) && this.signedIn) {
               Objects.requireNonNull(this.resources);
               if (GameSetup.settingsStore.soundOn) {
                  clickSound.play();
               }

               // Any exception while building or sending the request is logged; a null
               // leaderboardsClient sends nothing, but the tap is still handled.
               try {
                  Objects.requireNonNull(this.resources);
                  GameSetup.AssetBundle services = GameSetup.playServices;
                  if (services.leaderboardsClient != null) {
                     Objects.requireNonNull(this.resources);
                     c.c.b.d.j.k leaderboards = services.leaderboardsClient;
                     // The request carries the leader_board_top_players string and -1 for both
                     // other arguments.
                     String leaderboardId = this.context.getString(R.string.leader_board_top_players);
                     c.c.b.d.k.g.n client = ((c.c.b.d.k.g.e1)leaderboards).a;
                     c.c.b.d.k.g.a1 request = new c.c.b.d.k.g.a1(leaderboardId, -1, -1);
                     client.a.c(new c.c.b.d.k.g.l(request)).e(new SignInResultHandler(activity));
                  }
               } catch (Exception e) {
                  Log.w("RoomControl", e);
               }

               handled = true;
            }

            if (Entity.overlaps(
               x,
               y,
               this.scale(10),
               this.scale(10),
               this.buttonBounds[3][0],
               this.buttonBounds[3][1],
               this.buttonBounds[3][2],
               this.buttonBounds[3][3]
            ) && this.signedIn) {
               Objects.requireNonNull(this.resources);
               if (GameSetup.settingsStore.soundOn) {
                  clickSound.play();
               }

               // This request has no try block, so an exception here leaves onSelected; a null
               // achievementsClient sends nothing.
               Objects.requireNonNull(this.resources);
               GameSetup.AssetBundle services = GameSetup.playServices;
               if (services.achievementsClient != null) {
                  Objects.requireNonNull(this.resources);
                  c.c.b.d.k.g.n client = ((c.c.b.d.k.g.w0)services.achievementsClient).a;
                  c.c.b.d.k.g.p0 request = c.c.b.d.k.g.p0.a;
                  client.a.c(new c.c.b.d.k.g.l(request)).e(new ActivityResultSender(activity));
               }

               handled = true;
            }

            if (Entity.overlaps(
               x,
               y,
               this.scale(10),
               this.scale(10),
               this.buttonBounds[0][0],
               this.buttonBounds[0][1],
               this.buttonBounds[0][2],
               this.buttonBounds[0][3]
            )) {
               Objects.requireNonNull(this.resources);
               if (GameSetup.settingsStore.soundOn) {
                  clickSound.play();
               }

               // Button 0 works in both sign-in states and switches to scene 8.
               this.resources.setScene(8);
               handled = true;
            }
         }

         // Only handled taps clear lastTouch, and this screen has no tap cooldown.
         if (handled) {
            this.lastTouch = null;
         }
      }

   }

   /**
    * Drops sprite references; the fade effect and layout arrays are kept.
    */
   @Override
   public void clear() {
      super.clear();
      this.titleImage = null;
      this.panelImage = null;
      this.buttonBigImage = null;
      this.closeButton = null;
   }
}
