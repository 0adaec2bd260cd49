/*
 * Runs a playable stage as an abstract room. It loads the shared sounds and the HUD bitmaps,
 * builds heroes, enemies, coins, stairs and platforms for a subclass's initLevel, and drives a
 * small state machine from update and draw. State 0 lays out the HUD and starts the intro fade, 1
 * waits for that fade, and 2 counts three seconds before startPlay enters 3, where taps reach the
 * pause, dialog and exit-prompt buttons through checkHit and task objects. completeStage and
 * gameOver freeze play so onLeave draws the matching dialog, and leaveScreen writes progress back
 * to the shared game state before switching scene. init must run before update or draw, since it
 * creates the fades, bitmaps and viewport they read, and clear drops them and sets state to -1.
 */
package app.cache.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import app.achievements.Achievements;
import app.helper.ValueHelpers;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.Assets;
import app.ads.GameSetup;
import app.ads.GameState;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.EntityGroup;
import app.graphics.FadeEffect;
import app.graphics.FrameAnimation;
import app.graphics.MatrixScaler;
import app.graphics.Painter;
import app.graphics.Viewport;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.game.room.BlinkTimer;
import app.cache.view.ActorSprite;
import app.cache.view.AirBoxSprite;
import app.cache.view.Boss;
import app.cache.view.Breakable;
import app.cache.view.Checkpoint;
import app.cache.view.CoinSprite;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Pickup;
import app.cache.view.Sprite;
import c.c.b.d.k.g.d1;
import c.c.b.d.k.g.e1;

import com.belritix.sky.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses supply the level and its music; initLevel is called from init, releaseLevel from
 * clear, playStageMusic from startPlay, and getLevel when saving, exiting and timing the first
 * hint.
 */
public abstract class BaseGameScreen
  extends BaseRoom
{
  /**
   * Static, so one set is shared by all instances; the constructor loads each only when the sound
   * manager reports it not loaded.
   */
  public static Sound clickSound;
  public static Sound messageSound;
  public static Sound letsGoSound;
  /**
   * Its uiController becomes host, which exitStage and init cast to AdManager, so that controller
   * must be an AdManager or those calls throw ClassCastException.
   */
  public final GameSetup gameContext;
  public final AdHost host;
  public final Context context;
  public final SoundManager soundLoader;
  public int screenWidth;
  public int screenHeight;
  public MusicPlayer missComplSound;
  public MusicPlayer gameOverSound;
  /**
   * Working copy of GameSetup.gameStateStore, cloned afresh by init. Its level field is the score
   * shown in the HUD, and leaveScreen copies score, lives and coins back to the store only on a
   * saved exit.
   */
  public GameState progress;
  /**
   * Set by gameOver; it picks the out-of-lives dialog and stops leaveScreen from saving.
   */
  public boolean outOfLives = false;
  /**
   * Guards completeStage against running twice and, while frozen, routes taps to the
   * stage-complete button.
   */
  public boolean stageComplete = false;
  /**
   * True from the layout step until startPlay; onLeave draws the intro banner while it is set.
   */
  public boolean introActive = false;
  /**
   * While true, isReady returns false, onLeave draws a dialog over the room, and update checks the
   * dialog buttons instead of the pause button.
   */
  public boolean frozen = false;
  /**
   * Set only by setPaused; it also makes isReady false.
   */
  public boolean stopped = false;
  /**
   * Checked first in state 3: while true, taps go to the decline and accept boxes and onLeave
   * draws the exit prompt.
   */
  public boolean exitPromptShown = false;
  /**
   * Indexed by progress.bonus in init to pick the HUD hero bitmap, so bonus must lie in 0 to 4.
   */
  public final int[] heroRawIds;
  public BitmapSprite healthIcon;
  public BitmapSprite healthPlus;
  public BitmapSprite scoreIcon;
  public BitmapSprite coinPanel;
  public BitmapSprite heroSprite;
  public BitmapSprite pauseBtn;
  public BitmapSprite pausedMsg;
  public BitmapSprite messageWin;
  public BitmapSprite restartBtn;
  public BitmapSprite menuBtn;
  public BitmapSprite closeWinBtn;
  public BitmapSprite hideBgr;
  public BitmapSprite exitMsg;
  public BitmapSprite sureMsg;
  public AnimatedSprite portal;
  public BitmapSprite letsGoMsg;
  public BitmapSprite doneWin;
  public BitmapSprite doneMsg;
  public final BitmapSprite[] cups;
  public BitmapSprite outOfLifeMsg;
  public AnimatedSprite stairTwo;
  public AnimatedSprite stairOne;
  public BitmapSprite swipeJumpMsg;
  public BitmapSprite swipeMoveMsg;
  public BitmapSprite swipeStopMsg;
  public BitmapSprite timePanel;
  public BitmapSprite msScore;
  public BitmapSprite healthBar;
  public BitmapSprite currentHint;
  public BitmapSprite jumpMsg;
  public BitmapSprite lockedJumpMsg;
  public BitmapSprite iceMsg;
  /**
   * Grids for the snap helpers: horizontal positions snap to cellSize, rows to stepSize.
   */
  public final float cellSize;
  public final float stepSize;
  /**
   * Each position array has three slots, of which update fills [0] and [1] once, in state 0, from
   * the viewport size and bitmap sizes.
   */
  public final int[] levelPos;
  public final int[] timePos;
  public final int[] timerPanelPos;
  public final int[] coinPos;
  public final int[] pausePos;
  public final int[] heroPos;
  public final int[] msgPos;
  public final int[] centerPos;
  public final int[] restartPos;
  public final int[] menuPos;
  public final int[] winPos;
  public final int[] exitPos;
  public final int[] surePos;
  public final int[] restartHitPos;
  public final int[] menuHitPos;
  public final int[] lostPos;
  public final int[] donePos;
  public final int[] doneMsgPos;
  public final int[] cupPos;
  public final int[] resumePos;
  public final int[] stairPos;
  /**
   * Hit rectangles read by checkHit. pauseButtonBox takes the value drawFrameWithDefaultPaint
   * returns in draw, and after a handled tap update zeroes six of these boxes, all but
   * secondaryButtonBox.
   */
  public int[] pauseButtonBox = new int[4];
  public int[] primaryButtonBox = new int[4];
  public int[] resumeButtonBox = new int[4];
  public int[] menuButtonBox = new int[4];
  public int[] declineButtonBox = new int[4];
  public int[] acceptButtonBox = new int[4];
  public int[] secondaryButtonBox = new int[4];
  public FadeEffect fadeOut;
  public FadeEffect fadeIn;
  /**
   * Zero until draw measures it in state 0; while it is zero, drawNumber leaves the painter's text
   * size unchanged.
   */
  public int fontSize = 0;
  public final MatrixScaler scaler = new MatrixScaler();
  /**
   * Created when the intro fade ends, toggled each update in state 2 and set to null by startPlay;
   * its elapsed time drives the 3-second countdown.
   */
  public BlinkTimer reviveTimer;
  /**
   * jumpTimer times the swipe hint shown once nextHintTime passes, and posterTimer times the
   * poster from showHint. Both are toggled every update in state 3 and restarted by zeroing
   * startTime.
   */
  public final BlinkTimer jumpTimer = new BlinkTimer(500L, true);
  public final BlinkTimer posterTimer = new BlinkTimer(500L, false);
  /**
   * Each flag lets its hint poster show once; notifyObjects sets it and init clears it.
   */
  public boolean jumpHintSeen = false;
  public boolean lockedHintSeen = false;
  public boolean iceHintSeen = false;
  public boolean hintVisible = false;
  /**
   * Endpoints that completeStage sets for the end-of-stage tally: with extra lives the score ends
   * 1000 points higher per extra life and lives end at the initial count.
   */
  public float scoreStart;
  public float scoreEnd;
  public float livesStart;
  public float livesEnd;
  /**
   * Obtained on the first event in touchTarget, cleared on each down, then recycled and set to
   * null on up or cancel.
   */
  public VelocityTracker velocity;
  /**
   * Last horizontal or vertical swipe, or -1 after up or cancel; a move event that crosses no
   * threshold returns this value again.
   */
  public int swipeDirection;
  public float touchX;
  public float touchY;
  /**
   * Wall-clock time after which draw shows the swipe hint; scheduleHint moves it 10 to 20 seconds
   * ahead on each down or move touch.
   */
  public long nextHintTime;
  /**
   * Time of the previous down event, used for the 500 ms double-tap test.
   */
  public long lastTapTime;
  /**
   * Picks the swipe hint text, 0 move, 1 jump and 2 stop, and is redrawn at random after each
   * 5-second showing.
   */
  public int hintId;
  /**
   * Stamped on each exit-prompt tap check; that branch and the restart button both wait 500 ms
   * after it.
   */
  public long lastHitTime;
  public int collectedCoins;
  /**
   * Threshold compared with GameSetup.gameStats.totalCount() in exitStage. It defaults to 2, and
   * init passes the reference to Achievements.fetchLong under "Exit_Zone_Ad_Level".
   */
  public final AtomicReference<Long> exitAdLevel = new AtomicReference<>(Long.valueOf(2L));
  /**
   * 0 to 3, set by completeStage; leaveScreen stores 3 minus it as the stage rank.
   */
  public int stars = 0;
  /**
   * fadingOut, fadeDone and onFadeOut drive a transition in draw, so onFadeOut must be set before
   * fadingOut is.
   */
  public boolean fadingOut = false;
  public boolean fadeDone = false;
  public Runnable onFadeOut;
  /**
   * Previous value of state, written by setState.
   */
  public int prevState;
  /**
   * A timestamp in ms while playing; completeStage and gameOver replace it with the run length.
   */
  public long startTime;
  
  /**
   * The two end-of-stage tracks are loaded per instance, each with a SilentMusic fallback, so
   * completeStage, gameOver, leaveScreen and clear call play and stop without null checks.
   */
  public BaseGameScreen(Context context, GameSetup gameContext, SoundManager soundLoader, int screenWidth, int screenHeight)
  {
    super();
    FileType internal = FileType.Internal;
    this.gameContext = gameContext;
    this.host = gameContext.uiController;
    this.context = context;
    this.soundLoader = soundLoader;
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.heroRawIds = new int[] { R.raw.jumper201, R.raw.jumper204, R.raw.jumper203, R.raw.jumper204, R.raw.jumper201 };
    this.cellSize = scale(40);
    this.stepSize = scale(48);
    this.cups = new BitmapSprite[4];
    this.levelPos = new int[3];
    this.timePos = new int[3];
    this.timerPanelPos = new int[3];
    this.coinPos = new int[3];
    this.pausePos = new int[3];
    this.heroPos = new int[3];
    this.msgPos = new int[3];
    this.centerPos = new int[3];
    this.restartPos = new int[3];
    this.menuPos = new int[3];
    this.winPos = new int[3];
    this.exitPos = new int[3];
    this.surePos = new int[3];
    this.restartHitPos = new int[3];
    this.menuHitPos = new int[3];
    this.lostPos = new int[3];
    this.donePos = new int[3];
    this.doneMsgPos = new int[3];
    this.cupPos = new int[3];
    this.resumePos = new int[3];
    this.stairPos = new int[3];
    try
    {
      missComplSound = soundLoader.loadMusic(new AssetFile(FileLocations.shared.assets, "sounds/miss_compl.mp3", internal));
    }
    catch (Exception exception)
    {
      Log.w("BaseGameScreen.music", exception);
      missComplSound = new SilentMusic();
    }
    try
    {
      gameOverSound = soundLoader.loadMusic(new AssetFile(FileLocations.shared.assets, "sounds/gameover.mp3", internal));
    }
    catch (Exception exception)
    {
      Log.w("BaseGameScreen.music", exception);
      gameOverSound = new SilentMusic();
    }
    // Shared sound effects are loaded once and reused by every screen.
    if (!soundLoader.isLoaded(clickSound)) {
      clickSound = soundLoader.loadSound(new AssetFile(FileLocations.shared.assets, "sounds/click_to_button.mp3", internal));
    }
    if (!soundLoader.isLoaded(letsGoSound)) {
      letsGoSound = soundLoader.loadSound(new AssetFile(FileLocations.shared.assets, "sounds/lets_go.wav", internal));
    }
    if (!soundLoader.isLoaded(messageSound)) {
      messageSound = soundLoader.loadSound(new AssetFile(FileLocations.shared.assets, "sounds/message.mp3", internal));
    }
  }
  

  public abstract void playStageMusic();
  
  public abstract void initLevel();
  
  public abstract void releaseLevel();
  
  public abstract int getLevel();
  
  /**
   * Rounds value down to a multiple of grid by truncating the quotient: 100 on a 40 grid gives 2 ×
   * 40 = 80. Truncation goes toward zero, so -50 gives -40, and a zero grid yields 0.
   */
  public int snapToGrid(float value, float grid)
  {
    return (int)((int)(value / grid) * grid);
  }
  
  /**
   * Width of cells 48-unit steps snapped down to cellSize: with scale(48) = 48 and cellSize = 40,
   * 2.5 cells gives 120, already a multiple of 40.
   */
  public int snapWidth(float cells)
  {
    return snapToGrid(scale(48) * cells, cellSize);
  }
  
  /**
   * Adds half a cell to the snapped width to reach that cell's centre: with scale(48) = 48 and
   * cellSize = 40, 2.5 cells gives 120 + 20 = 140.
   */
  public int snapCenterX(float cells)
  {
    return snapToGrid(scale(48) * cells, cellSize) + (int)(cellSize / 2.0F);
  }
  
  /**
   * Rows count up from the room's bottom edge: with height 500, step 48 and row 2, 500 - 96 = 404
   * snaps down to 384.
   */
  public int snapY(int row)
  {
    float roomHeight = height;
    float step = this.stepSize;
    return snapToGrid(roomHeight - row * step, step);
  }
  
  /**
   * Passes progress to the hero, so it belongs after init's clone; init calls initLevel only after
   * that. stats.bonus indexes both stats.jumpers, whose third value sets stage, and the Hero tile
   * tables, so it must be valid for each.
   */
  public Hero createPlayer(int x, int y)
  {
    Hero hero = new Hero(gameContext, progress, context, this, soundLoader, x, y, viewport);
    hero.setVisible(true);
    hero.solid = false;
    try
    {
      // A missing vibrator service is only logged; the hero is still returned.
      hero.vibrator = ((Vibrator)hero.context.getSystemService("vibrator"));
    }
    catch (Exception exception)
    {
      Log.w("Hero", exception);
    }
    GameState stats = hero.stats;
    int jumper = stats.bonus;
    hero.stage = stats.jumpers.get(jumper)[2];
    hero.idleSprite = Assets.loadAnimated(hero.context, Hero.jumpTiles[jumper]);
    hero.runSprite = Assets.loadAnimated(hero.context, Hero.fallTiles[jumper]);
    hero.landSprite = Assets.loadAnimated(hero.context, Hero.liteFallTiles[jumper]);
    hero.waitSprite = Assets.loadAnimated(hero.context, Hero.idleTiles[jumper]);
    hero.deadSprite = Assets.loadAnimated(hero.context, Hero.dieTiles[jumper]);
    hero.jumpSprite = Assets.loadAnimated(hero.context, Hero.waitTiles[jumper]);
    // The run animation is shown first, and the shadow starts hidden.
    hero.setAnimation(hero.runSprite, Hero.runFrames, Hero.runLastIndex);
    AnimatedSprite shadow = Assets.loadAnimated(hero.context, 1064);
    hero.shadowSprite = shadow;
    shadow.visible = false;
    // Move the shadow to the end of the draw order.
    EntityGroup group = ((BaseGameScreen)hero.parent).spatialIndex;
    group.removeChild(shadow);
    group.addChild(shadow, group.count);
    // onEvent(1L, null) is sent only after every sprite is assigned; the enemy, coin and stair
    // factories end the same way.
    hero.onEvent(1L, null);
    return hero;
  }
  
  /**
   * enemy.kind, as the ActorSprite constructor sets it, selects the set. Kinds 1 to 6 share one
   * second sprite and a pickup sound, 7 to 12 add an idle sound, a scale and a random group, and
   * every other kind, including 0 and negatives, becomes the life variant.
   */
  public ActorSprite createEnemy(int type, int x, int y)
  {
    ActorSprite enemy = new ActorSprite(type, gameContext, progress, context, this, soundLoader, x, y);
    enemy.setVisible(true);
    enemy.solid = false;
    enemy.attached = false;
    int variant = enemy.kind;
    switch (variant)
    {
    case 1: 
    case 2: 
    case 3: 
    case 4: 
    case 5: 
    case 6: 
      {
        enemy.jumpSound = ActorSprite.soundGetBox;
        int spriteId;
        if (variant == 1) {
          spriteId = 1024;
        } else if (variant == 2) {
          spriteId = 1041;
        } else if (variant == 3) {
          spriteId = 1059;
        } else if (variant == 4) {
          spriteId = 1067;
        } else if (variant == 5) {
          spriteId = 1081;
        } else {
          spriteId = 1094;
        }
        // The chosen sprite becomes both firstSprite and the sprite shown.
        enemy.setSprite(enemy.firstSprite = Assets.loadAnimated(enemy.context, spriteId));
        enemy.secondSprite = Assets.loadAnimated(enemy.context, 1029);
        break;
      }
    case 7: 
    case 8: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
      {
        enemy.jumpSound = ActorSprite.soundGetBoard;
        enemy.idleSound = ActorSprite.soundFlyBoard;
        int spriteId;
        if (variant == 7) {
          spriteId = 1025;
        } else if (variant == 8) {
          spriteId = 1040;
        } else if (variant == 9) {
          spriteId = 1058;
        } else if (variant == 10) {
          spriteId = 1068;
        } else if (variant == 11) {
          spriteId = 1082;
        } else {
          spriteId = 1095;
        }
        enemy.setSprite(enemy.firstSprite = Assets.loadAnimated(enemy.context, spriteId));
        enemy.applyScale(enemy.firstSprite, 24, 60, 26, 28);
        // 10% chance of 3, 30% of 2, 60% of 1.
        switch (new Random().nextInt(10))
        {
        case 0: 
          enemy.group = 3;
          break;
        case 1: 
        case 2: 
        case 3: 
          enemy.group = 2;
          break;
        case 4: 
        case 5: 
        case 6: 
        case 7: 
        case 8: 
        case 9: 
          enemy.group = 1;
          break;
        default: 
          break;
        }
        enemy.walker = new FrameAnimation(ActorSprite.NO_OFFSET).new Walker(enemy);
        break;
      }
    default: 
      {
        enemy.jumpSound = ActorSprite.soundGetLife;
        enemy.idleSound = ActorSprite.soundFlyLife;
        AnimatedSprite life = Assets.loadAnimated(enemy.context, 1016);
        enemy.firstSprite = life;
        int[] frames = ActorSprite.LANES;
        // frameOrder is compared by reference: frameIndex resets to 0 only when a different array
        // is assigned, so a sprite already on LANES keeps its frame.
        if (frames != life.frameOrder) {
          life.frameIndex = 0;
        }
        life.frameOrder = frames;
        enemy.applyScale(life, 32, 20, 48, 40);
        enemy.setSprite(enemy.firstSprite);
        float uiScale = GameSetup.uiScale;
        // Drag values scale with GameSetup.uiScale; at 2.0 they are 96 and 80.
        enemy.dragX = ((int)(48.0F * uiScale));
        enemy.dragY = ((int)(uiScale * 40.0F));
        enemy.walker = new FrameAnimation(ActorSprite.OFFSETS, 0.25F, true).new Walker(enemy);
        break;
      }
    }
    enemy.onEvent(1L, null);
    return enemy;
  }
  
  /**
   * coin.kind picks the variant. Kinds 1, 2 and 3 differ in sound, first sprite and offset path
   * (vertical, horizontal, diagonal), and any other kind uses the default sound, its own burst
   * sprite and the vertical path. All four use FALL_FRAMES and BOUNCE_FRAMES with the same
   * frame-reset test as createEnemy.
   */
  public CoinSprite createTrap(int type, int x, int y)
  {
    CoinSprite coin = new CoinSprite(type, gameContext, progress, context, this, soundLoader, x, y);
    coin.setVisible(true);
    coin.solid = false;
    coin.finished = false;
    int coinType = coin.kind;
    FrameAnimation.Walker walker;
    if (coinType == 1)
    {
      coin.pickupSound = CoinSprite.soundCoinLight;
      AnimatedSprite primary = Assets.loadAnimated(coin.context, 1018);
      coin.firstSprite = primary;
      int[] frames = CoinSprite.FALL_FRAMES;
      if (frames != primary.frameOrder) {
        primary.frameIndex = 0;
      }
      primary.frameOrder = frames;
      AnimatedSprite secondary = Assets.loadAnimated(coin.context, 1023);
      coin.secondSprite = secondary;
      int[] burst = CoinSprite.BOUNCE_FRAMES;
      if (burst != secondary.frameOrder) {
        secondary.frameIndex = 0;
      }
      secondary.frameOrder = burst;
      coin.setSprite(coin.firstSprite);
      walker = new FrameAnimation(CoinSprite.VERTICAL_OFFSETS, 0.5F, true).new Walker(coin);
    }
    else if (coinType == 2)
    {
      coin.pickupSound = CoinSprite.soundCoinStar;
      AnimatedSprite primary = Assets.loadAnimated(coin.context, 1019);
      coin.firstSprite = primary;
      int[] frames = CoinSprite.FALL_FRAMES;
      if (frames != primary.frameOrder) {
        primary.frameIndex = 0;
      }
      primary.frameOrder = frames;
      AnimatedSprite secondary = Assets.loadAnimated(coin.context, 1023);
      coin.secondSprite = secondary;
      int[] burst = CoinSprite.BOUNCE_FRAMES;
      if (burst != secondary.frameOrder) {
        secondary.frameIndex = 0;
      }
      secondary.frameOrder = burst;
      coin.setSprite(coin.firstSprite);
      walker = new FrameAnimation(CoinSprite.HORIZONTAL_OFFSETS, 0.5F, true).new Walker(coin);
    }
    else if (coinType == 3)
    {
      coin.pickupSound = CoinSprite.soundCoinFrozen;
      AnimatedSprite primary = Assets.loadAnimated(coin.context, 1020);
      coin.firstSprite = primary;
      int[] frames = CoinSprite.FALL_FRAMES;
      if (frames != primary.frameOrder) {
        primary.frameIndex = 0;
      }
      primary.frameOrder = frames;
      AnimatedSprite secondary = Assets.loadAnimated(coin.context, 1023);
      coin.secondSprite = secondary;
      int[] burst = CoinSprite.BOUNCE_FRAMES;
      if (burst != secondary.frameOrder) {
        secondary.frameIndex = 0;
      }
      secondary.frameOrder = burst;
      coin.setSprite(coin.firstSprite);
      walker = new FrameAnimation(CoinSprite.DIAGONAL_OFFSETS, 0.5F, true).new Walker(coin);
    }
    else
    {
      coin.pickupSound = CoinSprite.soundCoinDef;
      AnimatedSprite primary = Assets.loadAnimated(coin.context, 1017);
      coin.firstSprite = primary;
      int[] frames = CoinSprite.FALL_FRAMES;
      if (frames != primary.frameOrder) {
        primary.frameIndex = 0;
      }
      primary.frameOrder = frames;
      AnimatedSprite secondary = Assets.loadAnimated(coin.context, 1021);
      coin.secondSprite = secondary;
      int[] burst = CoinSprite.BOUNCE_FRAMES;
      if (burst != secondary.frameOrder) {
        secondary.frameIndex = 0;
      }
      secondary.frameOrder = burst;
      coin.setSprite(coin.firstSprite);
      walker = new FrameAnimation(CoinSprite.VERTICAL_OFFSETS, 0.5F, true).new Walker(coin);
    }
    // Each branch assigns walker, so it is set before the coin is returned.
    coin.walker = walker;
    coin.onEvent(1L, null);
    return coin;
  }
  
  /**
   * stair.kind picks the top sprite. Kinds 0 to 6 except 3 use stair bitmaps in group 0, 20 to 22
   * are lines in group -1, and 23 to 25 use portal or teleport sprites without setting group. Kind
   * 3 and unlisted kinds leave topSprite as the Checkpoint constructor left it.
   */
  public Checkpoint addStair(List<Sprite> list, int type, int x, int y)
  {
    Checkpoint stair = new Checkpoint(type, gameContext, context, this, soundLoader, x, y);
    stair.setVisible(true);
    stair.solid = false;
    switch (stair.kind)
    {
    case 0: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.0F, R.raw.stair_01);
        stair.topSprite = new AnimatedSprite(1002, bitmap);
        stair.group = 0;
        break;
      }
    case 1: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.0F, R.raw.stair_02);
        stair.topSprite = new AnimatedSprite(1003, bitmap);
        stair.group = 0;
        break;
      }
    case 2: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.0F, R.raw.stair_03);
        stair.topSprite = new AnimatedSprite(1004, bitmap);
        stair.group = 0;
        break;
      }
    case 4: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.0F, R.raw.stair_04);
        stair.topSprite = new AnimatedSprite(1005, bitmap);
        stair.group = 0;
        break;
      }
    case 5: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.0F, R.raw.stair_05);
        stair.topSprite = new AnimatedSprite(1006, bitmap);
        stair.group = 0;
        break;
      }
    case 6: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.0F, R.raw.stair_06);
        stair.topSprite = new AnimatedSprite(1007, bitmap);
        stair.group = 0;
        break;
      }
    case 20: 
    case 21: 
      {
        AnimatedSprite line = stair.topSprite = Assets.loadAnimated(stair.context, 1028);
        stair.group = -1;
        // Kind 21 is the mirrored twin of the same line sprite.
        if (stair.kind == 21) {
          line.dirFlag = 4;
        }
        break;
      }
    case 22: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.0F, R.raw.env_line_up);
        stair.topSprite = new AnimatedSprite(1001, bitmap, 48, 48);
        stair.group = -1;
        break;
      }
    case 23: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.5F, R.raw.portal);
        stair.topSprite = new AnimatedSprite(1008, bitmap, 48, 88);
        stair.motion.configure(1.0F, 0.3F, 0.01F);
        break;
      }
    case 24: 
    case 25: 
      {
        BitmapSprite bitmap = Assets.loadBitmap(stair.context, 1.5F, R.raw.teleport);
        AnimatedSprite teleport = stair.topSprite = new AnimatedSprite(1009, bitmap, 48, 88);
        // Kind 25 is mirrored, gets the same motion as the portal and starts hidden.
        if (stair.kind == 25)
        {
          teleport.dirFlag = 4;
          stair.motion.configure(1.0F, 0.3F, 0.01F);
          stair.topSprite.visible = false;
        }
        break;
      }
    default: 
      break;
    }
    stair.setSprite(stair.topSprite);
    // Every stair, whatever its kind, gets the same bottom sprite and is appended to the caller's
    // list rather than to the room.
    stair.bottomSprite = Assets.loadAnimated(stair.context, 1026);
    stair.onEvent(1L, null);
    list.add(stair);
    return stair;
  }
  
  /**
   * Insets go straight to AirBoxSprite; like the other add helpers, it only appends to list.
   */
  public AirBoxSprite addSolid(List<Sprite> list, int x, int y, BitmapSprite bitmap, int... insets)
  {
    AirBoxSprite solid = new AirBoxSprite(gameContext, soundLoader, x, y, bitmap, insets);
    list.add(solid);
    return solid;
  }
  
  /**
   * Type 14 ignores bitmap and insets, loads an animated sprite and shifts x left by scale(24).
   * Other types crop the bitmap sprite: with no insets a fixed crop applies, otherwise the first
   * four insets are scaled and used, so fewer than four throws ArrayIndexOutOfBoundsException.
   */
  public AirBoxSprite addPlatform(List<Sprite> list, int type, int x, int y, BitmapSprite bitmap, int... insets)
  {
    AirBoxSprite platform;
    if (type == 14)
    {
      AnimatedSprite sprite = Assets.loadAnimated(context, 1035);
      platform = new AirBoxSprite(gameContext, soundLoader, type, x - scale(24), y, sprite, new int[0]);
    }
    else
    {
      platform = new AirBoxSprite(gameContext, soundLoader, type, x, y, bitmap, new int[0]);
      if (insets.length == 0) {
        platform.sprite.cropRightBottom(scale(4), 0.0F, scale(4), scale(8));
      } else {
        platform.sprite.cropLeftTop(scale(insets[0]), scale(insets[1]), scale(insets[2]), scale(insets[3]));
      }
    }
    list.add(platform);
    return platform;
  }
  
  /**
   * Like addPlatform, but the sprite comes from an id and is not cropped; type 14 keeps the
   * scale(24) shift.
   */
  public AirBoxSprite addPlatformById(List<Sprite> list, int type, int x, int y, int spriteId)
  {
    AnimatedSprite sprite = Assets.loadAnimated(context, spriteId);
    AirBoxSprite platform;
    if (type == 14) {
      platform = new AirBoxSprite(gameContext, soundLoader, type, x - scale(24), y, sprite, new int[0]);
    } else {
      platform = new AirBoxSprite(gameContext, soundLoader, type, x, y, sprite, new int[0]);
    }
    list.add(platform);
    return platform;
  }
  
  /**
   * idx 1 broadcasts to live sprites: a value[0] of 1 sends event 100 to active Enemy, Boss and
   * Pickup sprites, 3 sends event 101 to active Breakable sprites, and an empty value does
   * nothing. idx 11, 12 and 13 show the jump, locked-jump and ice posters, each once until the
   * next init.
   */
  public void notifyObjects(int idx, int... value)
  {
    if (idx == 1)
    {
      if ((value.length > 0) && (value[0] == 1)) {
        // The list is a read-only view over the entities array, so handlers cannot add or remove
        // through it; its elements still come from the live array.
        for (Sprite sprite : Collections.unmodifiableList(Arrays.asList(entities))) {
          if (((sprite instanceof Enemy) || (sprite instanceof Boss) || (sprite instanceof Pickup)) && sprite.active) {
            sprite.onEvent(100L, null);
          }
        }
      }
      if ((value.length > 0) && (value[0] == 3)) {
        for (Sprite sprite : Collections.unmodifiableList(Arrays.asList(entities))) {
          if ((sprite instanceof Breakable) && sprite.active) {
            sprite.onEvent(101L, null);
          }
        }
      }
    }
    if ((idx == 11) && (!jumpHintSeen))
    {
      jumpHintSeen = true;
      currentHint = jumpMsg;
      showHint();
    }
    if ((idx == 12) && (!lockedHintSeen))
    {
      lockedHintSeen = true;
      currentHint = lockedJumpMsg;
      showHint();
    }
    if ((idx == 13) && (!iceHintSeen))
    {
      iceHintSeen = true;
      currentHint = iceMsg;
      showHint();
    }
  }
  
  /**
   * Pausing marks stopped and pauses each sound while holding the manager's sounds lock; resuming
   * only clears stopped and restarts no sound here.
   */
  public void setPaused(boolean pause)
  {
    if (pause)
    {
      stopped = true;
      SoundManager manager = this.soundLoader;
      synchronized (manager.sounds)
      {
        for (Sound sound : manager.sounds) {
          sound.pause();
        }
      }
    }
    else
    {
      stopped = false;
    }
  }
  
  /**
   * Returns true only when the state actually changes; prevState keeps the old value either way.
   */
  public boolean setState(int newState)
  {
    int previous = prevState = this.state;
    this.state = newState;
    return previous != newState;
  }
  
  /**
   * A confirmed exit saves and goes to scene 62. Otherwise the exit is logged to Firebase
   * Analytics with the level and startTime, then either an ad is shown through ResetTask or the
   * screen is left unsaved. With exitAdLevel 2, an ad count of 1 and load stage 0, the ad is
   * shown.
   */
  public void exitStage(boolean confirmed)
  {
    boolean save;
    if (confirmed)
    {
      save = true;
    }
    else
    {
      int level = getLevel();
      long time = this.startTime;
      // A failing analytics call is only logged and does not stop the exit.
      try
      {
        Bundle bundle = new Bundle();
        bundle.putLong("level", level);
        bundle.putLong("time", time);
        FirebaseAnalytics.getInstance(context).logEvent("exit_stage", bundle);
      }
      catch (Exception exception)
      {
        Log.w("Tracker", exception);
      }
      // The ad is offered only while the ads shown are at most exitAdLevel and the ad load stage
      // is below 2. That path returns without calling leaveScreen.
      if ((GameSetup.gameStats.totalCount() <= exitAdLevel.get().longValue()) && (AdManager.loadStage.get() < 2))
      {
        ((AdManager)host).showAd(new ResetTask(this));
        return;
      }
      save = false;
    }
    leaveScreen(save, 62);
  }
  
  /**
   * Stops both end-of-stage tracks, writes progress back when allowed, then switches gameContext
   * to the given scene in every case.
   */
  public void leaveScreen(boolean save, int scene)
  {
    missComplSound.stop();
    gameOverSound.stop();
    // Nothing is written back unless save is true and outOfLives is false. gameOver sets it, so
    // a run that went through it never saves here.
    if ((save) && (!outOfLives))
    {
      GameState store = GameSetup.gameStateStore;
      Context ctx = context;
      c.c.b.d.j.k leaderboards = GameSetup.playGames.leaderboardsClient;
      GameState current = progress;
      int level = getLevel();
      int earnedStars = this.stars;
      long lives = current.lives;
      AtomicReference<Long> initialLives = GameState.INITIAL_LIVES;
      // Extra lives above the starting count are converted into score.
      if (lives > initialLives.get().longValue())
      {
        int score = current.level;
        // Each life over the initial count adds 1000 points: 5 lives against an initial 3 turns a
        // score of 4200 into 6200. The * 1.0F * 3.0F / 3.0F leaves the count unchanged before the
        // cast; completeStage derives scoreEnd the same way.
        current.level = (int)((current.lives - initialLives.get().intValue()) * 1.0F * 3.0F / 3.0F) * 1000 + score;
      }
      store.level = current.level;
      // Lives go back to the initial count in the store rather than being copied, since the extras
      // were just turned into score.
      store.lives = initialLives.get().intValue();
      store.coins = current.coins;
      int score = current.level;
      // The store's best score only rises. The board id comes from resources, and any exception
      // from the leaderboards call is logged without stopping the save.
      if (score > store.score)
      {
        store.score = score;
        if (leaderboards != null) {
          try
          {
            String boardId = ctx.getString(R.string.leader_board_top_players);
            long best = store.score;
            c.c.b.d.k.g.n client = ((e1)leaderboards).a;
            d1 submission = new d1(boardId, best);
            client.a.c(new c.c.b.d.k.g.l(submission));
          }
          catch (Exception exception)
          {
            Log.w("GameState", exception);
          }
        }
      }
      // The entry's second value only moves down: 2 stars give rank 1, which replaces 3 but not 0.
      // A level with no entry is skipped.
      Integer[] levelEntry = store.stages.get(level);
      int rank = 3 - earnedStars;
      if ((levelEntry != null) && (levelEntry[1].intValue() > rank)) {
        levelEntry[1] = rank;
      }
    }
    gameContext.setScene(scene);
  }
  
  /**
   * Runs once per init. Stars start at 1, drop to 0 for a run of 3 minutes or more, gain one for
   * more than 400 points over the store's level field, and gain one more for lives above the
   * initial count; 2 min 30 s, +500 points and 4 lives against 3 give 3 stars.
   */
  public void completeStage()
  {
    if (stageComplete) {
      return;
    }
    // During play, startTime holds the timestamp set by startPlay(). From here on it holds the run
    // length in milliseconds, which the star rules below read.
    startTime = (System.currentTimeMillis() - startTime);
    FadeEffect fade = fadeOut;
    int earned = 1;
    fade.startFade(1000, true);
    if (GameSetup.settingsStore.musicOn) {
      missComplSound.play();
    }
    stageComplete = true;
    frozen = true;
    GameState store = GameSetup.gameStateStore;
    GameState current = progress;
    long elapsed = startTime;
    if (TimeUnit.MILLISECONDS.toMinutes(elapsed) >= 3L) {
      earned = 0;
    }
    if (current.level - store.level > 400) {
      earned++;
    }
    long lives = current.lives;
    AtomicReference<Long> initialLives = GameState.INITIAL_LIVES;
    this.stars = lives > initialLives.get().longValue() ? earned + 1 : earned;
    int extraLives = progress.lives - initialLives.get().intValue();
    GameState result = progress;
    int score = result.level;
    // These tally values only feed the display; progress itself is changed later, in leaveScreen.
    scoreStart = scoreEnd = score;
    livesStart = livesEnd = result.lives;
    if (extraLives > 0)
    {
      scoreEnd = score + (int)(extraLives * 1.0F * 3.0F / 3.0F) * 1000;
      livesEnd = initialLives.get().intValue();
      livesStart = (float)(livesStart + 0.5);
    }
  }
  
  /**
   * Freezes play, starts the fade and the game-over track, and sets outOfLives, which picks the
   * out-of-lives dialog and stops leaveScreen from saving; no stars are computed here.
   */
  public void gameOver()
  {
    startTime = (System.currentTimeMillis() - startTime);
    fadeOut.startFade(1000, true);
    if (GameSetup.settingsStore.musicOn) {
      gameOverSound.play();
    }
    outOfLives = true;
    frozen = true;
  }
  
  /**
   * Order matters: progress is cloned before initLevel so the factories can read it, the fades
   * need frameRate, and the viewport is built after initLevel from the room size as it then
   * stands.
   */
  @Override
  public BaseRoom init()
  {
    super.init();
    progress = GameSetup.gameStateStore.clone();
    stageComplete = false;
    introActive = false;
    frozen = false;
    exitPromptShown = false;
    hintVisible = false;
    lockedHintSeen = false;
    iceHintSeen = false;
    jumpHintSeen = false;
    pauseBtn = Assets.loadBitmap(context, 1.0F, R.raw.pause_btn);
    healthIcon = Assets.loadBitmap(context, 1.0F, R.raw.healt_s);
    healthPlus = Assets.loadBitmap(context, 1.0F, R.raw.health_plus);
    scoreIcon = Assets.loadBitmap(context, 1.0F, R.raw.ms_score);
    coinPanel = Assets.loadBitmap(context, 1.0F, R.raw.coin_panel);
    heroSprite = Assets.loadBitmap(context, 0.6F, this.heroRawIds[progress.bonus]);
    pausedMsg = Assets.loadBitmap(context, 1.0F, R.raw.paused_msg);
    messageWin = Assets.loadBitmap(context, 1.0F, R.raw.message_win);
    restartBtn = Assets.loadBitmap(context, 1.0F, R.raw.restart_btn);
    menuBtn = Assets.loadBitmap(context, 1.0F, R.raw.menu_btn);
    closeWinBtn = Assets.loadBitmap(context, 1.0F, R.raw.close_win_btn);
    hideBgr = Assets.loadDrawable(context, screenWidth, scale(32) + screenHeight, R.drawable.hide_bgr);
    exitMsg = Assets.loadBitmap(context, 1.0F, R.raw.exit_msg);
    sureMsg = Assets.loadBitmap(context, 1.0F, R.raw.sure_msg);
    portal = Assets.loadAnimated(context, 1008);
    letsGoMsg = Assets.loadBitmap(context, 1.0F, R.raw.lets_go_msg);
    doneWin = Assets.loadBitmap(context, 1.0F, R.raw.done_win);
    doneMsg = Assets.loadBitmap(context, 1.0F, R.raw.done_msg);
    this.cups[0] = Assets.loadBitmap(context, 1.0F, R.raw.cup_0s);
    this.cups[1] = Assets.loadBitmap(context, 1.0F, R.raw.cup_1s);
    this.cups[2] = Assets.loadBitmap(context, 1.0F, R.raw.cup_2s);
    this.cups[3] = Assets.loadBitmap(context, 1.0F, R.raw.cup_3s);
    outOfLifeMsg = Assets.loadBitmap(context, 1.0F, R.raw.out_of_life_msg);
    stairTwo = Assets.loadAnimated(context, 1003);
    stairOne = Assets.loadAnimated(context, 1002);
    swipeJumpMsg = Assets.loadBitmap(context, 0.8F, R.raw.swipe_jump_msg);
    swipeMoveMsg = Assets.loadBitmap(context, 0.8F, R.raw.swipe_move_msg);
    swipeStopMsg = Assets.loadBitmap(context, 0.8F, R.raw.swipe_stop_msg);
    timePanel = Assets.loadBitmap(context, 1.0F, R.raw.time_panel_s);
    msScore = Assets.loadBitmap(context, 1.0F, R.raw.ms_score);
    healthBar = Assets.loadBitmap(context, 1.0F, R.raw.healt_s);
    fadeOut = new FadeEffect(frameRate());
    fadeIn = new FadeEffect(frameRate(), screenWidth, screenHeight);
    jumpMsg = Assets.loadBitmap(context, 0.8F, R.raw.jump_msg);
    lockedJumpMsg = Assets.loadBitmap(context, 0.8F, R.raw.jump_locked_msg);
    iceMsg = Assets.loadBitmap(context, 0.8F, R.raw.ice_msg);
    currentHint = jumpMsg;
    initLevel();
    int viewWidth = screenWidth;
    int roomWidth = width;
    // The room is centred when narrower than the screen: a 1080 screen and a 900 room give offset
    // 90.
    int offsetX = viewWidth > roomWidth ? (viewWidth - roomWidth) / 2 : 0;
    // The ad banner takes the bottom part of the screen.
    int viewHeight = screenHeight - ((AdManager)host).getViewSize()[1];
    int roomHeight = height;
    // The same centring applies vertically in the space above the banner: 1920 minus a 150 banner
    // leaves 1770, so a 1500 room gets offset 135.
    int offsetY = roomHeight - viewHeight < 0 ? (viewHeight - roomHeight) / 2 : 0;
    // Margins are 30% of the view, 324 on a 1080 width.
    int marginX = (int)(viewWidth * 0.3);
    int marginY = (int)(viewHeight * 0.3);
    viewport = new Viewport(offsetX, offsetY, 0, 0, viewWidth, viewHeight, marginX, marginY, width, roomHeight);
    // State 0 makes the next update lay out the HUD and start the intro.
    setState(0);
    Achievements.fetchLong("Exit_Zone_Ad_Level", this.exitAdLevel, null);
    return this;
  }
  
  /**
   * Turns motion events into codes: -1 none, 1 right, 2 left, 3 up, 4 down, 5 double tap, 6
   * up-left and 7 up-right. Actions 0 to 3 are down, up, move and cancel, and touchX and touchY
   * are stored for every event, so each move is measured from the previous event.
   */
  @Override
  public int touchTarget(MotionEvent event)
  {
    int result = -1;
    if (event == null) {
      return -1;
    }
    if (velocity == null) {
      // Obtained here on demand, so the up and cancel branches always have a tracker to recycle.
      velocity = VelocityTracker.obtain();
    }
    int action = event.getAction();
    if (action != 0)
    {
      if (action != 1)
      {
        if (action == 2)
        {
          velocity.addMovement(event);
          velocity.computeCurrentVelocity(1000);
          float xVelocity = velocity.getXVelocity();
          float yVelocity = velocity.getYVelocity();
          // dx and dy are previous minus current, so dx < 0 means the finger moved right and dy >
          // 0 means it moved up; each product test also requires the velocity to point the same
          // way as the movement.
          float dx = touchX - event.getX();
          float dy = touchY - event.getY();
          result = swipeDirection;
          if (Math.abs(xVelocity) > Math.abs(yVelocity))
          {
            // Horizontal and down swipes need more than 1.5 × uiScale pixels since the last event,
            // 3 px at uiScale 2; the up swipe below uses scale(2) instead.
            if ((dx < 0.0F) && (Math.abs(dx) > GameSetup.uiScale * 1.5F) && (dx * xVelocity < 0.0F))
            {
              Log.d("key", "keyRight " + Math.abs(xVelocity) + " " + Math.abs(yVelocity) + " - " + dx + " " + dy);
              swipeDirection = 1;
              result = 1;
            }
            if ((dx > 0.0F) && (Math.abs(dx) > GameSetup.uiScale * 1.5F) && (dx * xVelocity < 0.0F))
            {
              Log.d("key", "keyLeft " + Math.abs(xVelocity) + " " + Math.abs(yVelocity) + " - " + dx + " " + dy);
              swipeDirection = 2;
              result = 2;
            }
          }
          else
          {
            if ((dy < 0.0F) && (Math.abs(dy) > GameSetup.uiScale * 1.5F) && (dy * yVelocity < 0.0F))
            {
              result = 4;
              Log.d("key", "keyDown " + Math.abs(xVelocity) + " " + Math.abs(yVelocity) + " - " + dx + " " + dy);
              swipeDirection = 4;
            }
            if ((dy > 0.0F) && (Math.abs(dy) > scale(2)) && (dy * yVelocity < 0.0F))
            {
              Log.d("key", "keyUp " + Math.abs(xVelocity) + " " + Math.abs(yVelocity) + " - " + dx + " " + dy);
              swipeDirection = 3;
              result = 3;
            }
          }
          // A diagonal upward swipe maps to the combined directions 6 and 7.
          boolean similarDistance = Math.abs(Math.abs(dx) - Math.abs(dy)) < Math.abs(dx) * 0.2;
          boolean similarVelocity = Math.abs(Math.abs(xVelocity) - Math.abs(yVelocity)) < Math.abs(xVelocity) * 0.4;
          boolean longUpSwipe = (dy > 0.0F) && (Math.abs(dy) > GameSetup.uiScale * 1.5F) && (Math.abs(dx) > GameSetup.uiScale * 1.5F);
          if (similarDistance && similarVelocity && longUpSwipe)
          {
            // With dx = -10, dy = 9 and velocities 800 and 700, the diagonal test gives 1 < 2 and
            // 100 < 320, so the result is 7.
            result = dx < 0.0F ? 7 : result;
            if (dx > 0.0F) {
              result = 6;
            }
          }
        }
        else if (action == 3)
        {
          velocity.recycle();
          velocity = null;
          swipeDirection = -1;
        }
      }
      else
      {
        velocity.recycle();
        velocity = null;
        swipeDirection = -1;
      }
    }
    else
    {
      // On down the tracker restarts; a second down within 500 ms of the previous one returns 5,
      // as with downs at 1000 and 1400 ms.
      velocity.clear();
      velocity.addMovement(event);
      long previousTap = lastTapTime;
      if ((lastTapTime = System.currentTimeMillis()) - previousTap < 500L) {
        result = 5;
      }
    }
    touchX = event.getX();
    touchY = event.getY();
    return result;
  }
  
  /**
   * Draws nothing in state -1 or without a painter. State 0 only measures the font, and states 1
   * to 3 draw the room through spatialIndex and then the HUD.
   */
  @Override
  public void draw(Painter painter)
  {
    int currentState = this.state;
    if ((currentState == -1) || (painter == null)) {
      return;
    }
    if (currentState != 0)
    {
      if ((currentState == 1) || (currentState == 2) || (currentState == 3))
      {
        EntityGroup group = this.spatialIndex;
        group.viewport = this.viewport;
        group.render(painter);
        painter.drawFrameWithDefaultPaint(healthIcon, levelPos[0], levelPos[1], 0);
        painter.drawFrameWithDefaultPaint(scoreIcon, timePos[0], timePos[1], 0);
        painter.drawFrameWithDefaultPaint(timePanel, timerPanelPos[0], timerPanelPos[1], 0);
        painter.drawFrameWithDefaultPaint(coinPanel, coinPos[0], coinPos[1], 0);
        painter.drawFrameWithDefaultPaint(heroSprite, heroPos[0], heroPos[1], 0);
        // Sets the text colour while keeping the painter's alpha; drawNumber sets the same colour
        // again.
        painter.setArgb(painter.paint.getAlpha(), 153, 51, 0);
        int lives = progress.lives;
        int size = fontSize;
        int livesX = ValueHelpers.widthOffset(healthIcon, 2, levelPos[0]);
        int livesLeft = scale(16) + livesX;
        int livesY = ValueHelpers.heightOffset(healthIcon, 2, levelPos[1]);
        // Lives use two digits, score six and coins four, zero-padded by drawNumber.
        drawNumber(painter, lives, 2, R.font.titan_one_regular, size, livesLeft, scale(4) + livesY, 24);
        int score = progress.level;
        size = fontSize;
        int scoreX = ValueHelpers.widthOffset(scoreIcon, 2, timePos[0]);
        int scoreY = ValueHelpers.heightOffset(scoreIcon, 2, timePos[1]);
        drawNumber(painter, score, 6, R.font.titan_one_regular, size, scoreX, scale(4) + scoreY, 24);
        // After completeStage turns startTime into a duration, this difference is a full wall-clock
        // value, so the 1000-minute guard in drawTime hides the clock.
        long elapsed = System.currentTimeMillis() - startTime;
        int timeX = timerPanelPos[0];
        int timeY = ValueHelpers.heightOffset(timePanel, 2, timerPanelPos[1]);
        drawTime(painter, elapsed, timeX, scale(4) + timeY);
        int coins = progress.coins;
        size = fontSize;
        int coinsX = ValueHelpers.widthOffset(coinPanel, 2, coinPos[0]);
        int coinsY = ValueHelpers.heightOffset(coinPanel, 2, coinPos[1]);
        drawNumber(painter, coins, 4, R.font.titan_one_regular, size, coinsX, scale(4) + coinsY, 24);
        pauseButtonBox = painter.drawFrameWithDefaultPaint(pauseBtn, pausePos[0], pausePos[1], 0);
        // While any dialog is up the hints are not drawn, but their 5- and 3-second checks still
        // run.
        boolean dialogShown = frozen || outOfLives || stageComplete;
        boolean swipeHintShown;
        // Once nextHintTime passes, the stairOne sprite at stairPos and one of three texts show
        // for 5 seconds, then a new time and text are chosen.
        if (System.currentTimeMillis() - nextHintTime > 0L)
        {
          AnimatedSprite hand = stairOne;
          hand.frameIndex = 0;
          float handX = stairPos[0];
          float handY = stairPos[1];
          hand.posX = handX;
          hand.posY = handY;
          if (!dialogShown)
          {
            jumpTimer.drawModel(painter, hand);
            BitmapSprite hint = hintId > 0 ? (hintId == 1 ? swipeJumpMsg : swipeStopMsg) : swipeMoveMsg;
            jumpTimer.drawSprite(painter, hint, screenWidth / 2, screenHeight / 4, 24);
          }
          if (jumpTimer.elapsedMillis() > TimeUnit.SECONDS.toMillis(5L))
          {
            scheduleHint();
            hintId = Sprite.random.nextInt(3);
            jumpTimer.startTime = 0L;
          }
          swipeHintShown = true;
        }
        else
        {
          jumpTimer.startTime = 0L;
          swipeHintShown = false;
        }
        // The poster from showHint gives way to the swipe hint and hides once posterTimer passes 3
        // seconds.
        if ((hintVisible) && (!swipeHintShown))
        {
          if (!dialogShown) {
            posterTimer.drawSprite(painter, currentHint, stairPos[0], screenHeight / 4, 24);
          }
          if (posterTimer.elapsedMillis() > TimeUnit.SECONDS.toMillis(3L)) {
            hintVisible = false;
          }
        }
        // When fadeIn first completes, a 500 ms reverse fade starts and onFadeOut runs once; when
        // that fade completes too, both flags clear.
        if (fadingOut)
        {
          fadeIn.update(painter.canvas);
          if ((!fadeDone) && (fadeIn.fadeDone))
          {
            fadeIn.startFade(500, false);
            this.onFadeOut.run();
            fadeDone = true;
          }
          if ((fadeDone) && (fadeIn.fadeDone))
          {
            fadeDone = false;
            fadingOut = false;
          }
        }
      }
    }
    else if (fontSize == 0)
    {
      // Shrink the font until six digits fit next to the score icon.
      int maxWidth = scoreIcon.getWidth() - scale(18);
      painter.setTypeface(b.f.c.b.j.a(context, R.font.titan_one_regular));
      int textSize = scale(GameSetup.isTablet ? 18 : 9);
      painter.setTextScale(textSize);
      // Starting from scale(18) on tablets or scale(9) otherwise, the size drops one step at a
      // time until "000000" fits; if nothing fits, the loop stops at 0, which leaves drawNumber's
      // text size untouched.
      while (painter.measureText("000000")[0] > maxWidth)
      {
        textSize--;
        painter.setTextScale(textSize);
        if (textSize <= 0) {
          break;
        }
      }
      fontSize = textSize;
    }
  }
  
  /**
   * Advances the state machine each frame, then handles the last touch: 0 lays out and starts the
   * intro, 1 waits for fadeOut, 2 runs the 3-second countdown, and 3 toggles the hint timers.
   */
  @Override
  public void update()
  {
    super.update();
    Viewport view = this.viewport;
    int viewWidth = view.viewWidth;
    int viewHeight = view.viewHeight;
    switch (state)
    {
    case 0: 
      {
        // Every HUD and dialog position is computed once here in viewport pixels: health and score
        // along the top left, the hero icon top right, timer and coins along the bottom left,
        // pause bottom right, and the dialogs centred.
        levelPos[0] = scale(2);
        levelPos[1] = scale(8);
        int healthRight = healthIcon.getWidth() + levelPos[0];
        timePos[0] = scale(10) + healthRight;
        timePos[1] = scale(8);
        heroPos[0] = (viewWidth - pauseBtn.getWidth() - scale(4));
        heroPos[1] = scale(4);
        timerPanelPos[0] = scale(4);
        timerPanelPos[1] = (viewport.viewHeight - timePanel.getHeight() - scale(2));
        int panelRight = timePanel.getWidth() + timerPanelPos[0];
        coinPos[0] = scale(10) + panelRight;
        coinPos[1] = (viewport.viewHeight - coinPanel.getHeight() - scale(2));
        pausePos[0] = (viewWidth - pauseBtn.getWidth() - scale(4));
        pausePos[1] = (viewport.viewHeight - pauseBtn.getHeight());
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
        centerPos[0] = centerX;
        centerPos[1] = centerY;
        winPos[0] = (ValueHelpers.widthOffset(messageWin, 2, centerPos[0]) - closeWinBtn.getWidth());
        winPos[1] = (centerPos[1] - messageWin.getHeight() / 2);
        msgPos[0] = centerX;
        msgPos[1] = centerY;
        restartPos[0] = (ValueHelpers.subtractWidth(restartBtn, 2, centerPos[0]) - scale(8));
        restartPos[1] = ValueHelpers.heightOffset(messageWin, 2, centerPos[1]);
        int menuX = ValueHelpers.widthOffset(menuBtn, 2, centerPos[0]);
        menuPos[0] = scale(8) + menuX;
        menuPos[1] = ValueHelpers.heightOffset(messageWin, 2, centerPos[1]);
        exitPos[0] = centerX;
        exitPos[1] = (centerY - exitMsg.getHeight());
        surePos[0] = centerX;
        surePos[1] = ValueHelpers.heightOffset(sureMsg, 2, centerY);
        restartHitPos[0] = restartPos[0];
        restartHitPos[1] = restartPos[1];
        menuHitPos[0] = menuPos[0];
        menuHitPos[1] = menuPos[1];
        lostPos[0] = centerX;
        lostPos[1] = centerY;
        donePos[0] = centerX;
        donePos[1] = centerY;
        doneMsgPos[0] = centerX;
        doneMsgPos[1] = (centerY - doneMsg.getHeight());
        cupPos[0] = centerX;
        cupPos[1] = (doneMsgPos[1] - this.cups[0].getHeight());
        resumePos[0] = centerX;
        resumePos[1] = centerY;
        stairPos[0] = centerX;
        stairPos[1] = centerY;
        // The first hint is 10 to 20 s away, and everything stays frozen for the intro.
        scheduleHint();
        frozen = true;
        introActive = true;
        fadeOut.startFade(1000, true);
        if (GameSetup.settingsStore.soundOn) {
          letsGoSound.play();
        }
        setState(1);
        break;
      }
    case 1: 
      if (fadeOut.fadeDone)
      {
        // reviveTimer starts only after the intro fade, so the countdown does not include the fade
        // time.
        reviveTimer = new BlinkTimer(500L, false, true);
        setState(2);
      }
      break;
    case 2: 
      if (reviveTimer != null) {
        reviveTimer.toggle();
      }
      // After 3000 ms, startPlay() starts play in state 3. On level 0 the first swipe hint is pulled in
      // to 3 s instead of the 10 to 20 s set in state 0.
      if ((reviveTimer != null) && (reviveTimer.elapsedMillis() > 3000L))
      {
        startPlay();
        if (getLevel() == 0) {
          nextHintTime = (System.currentTimeMillis() + 3000L);
        }
      }
      break;
    case 3: 
      jumpTimer.toggle();
      posterTimer.toggle();
      break;
    default: 
      break;
    }
    int[] touch = getLastTouch();
    if (touch == null) {
      return;
    }
    BaseRoom.TouchData data = new BaseRoom.TouchData(touch);
    int action = data.action;
    // Any down or move touch postpones the swipe hint.
    if ((action == 0) || (action == 2)) {
      scheduleHint();
    }
    boolean handled;
    if (data.keyCode == -1)
    {
      int currentState = this.state;
      // In states 1 and 2, a tap skips the countdown straight into play.
      if ((currentState != 1) && (currentState != 2))
      {
        if (currentState == 3)
        {
          // In play the exit prompt comes first, then the frozen dialogs, and the pause button
          // works only while not frozen.
          if (!exitPromptShown)
          {
            if (frozen)
            {
              if (stageComplete)
              {
                handled = checkHit(data, primaryButtonBox, true, new RestartTask(this));
              }
              else
              {
                boolean first;
                boolean second;
                if (outOfLives)
                {
                  // Both boxes are checked with |, so a tap inside both runs both tasks.
                  first = checkHit(data, primaryButtonBox, true, new FinishTask(this));
                  second = checkHit(data, secondaryButtonBox, false, new AwardCheckTask(this));
                }
                else
                {
                  first = checkHit(data, resumeButtonBox, true, new ClearStateTask(this));
                  // Restart and the exit prompt's buttons ignore taps within 500 ms of lastHitTime,
                  // which only the exit prompt's branch updates.
                  if (System.currentTimeMillis() - lastHitTime > 500L) {
                    first |= checkHit(data, menuButtonBox, true, new StartTimerTask(this));
                  }
                  second = checkHit(data, secondaryButtonBox, false, new RewardCheckTask(this));
                }
                handled = first | second;
              }
            }
            else
            {
              handled = checkHit(data, pauseButtonBox, true, new EnableInputTask(this));
            }
          }
          else if (System.currentTimeMillis() - lastHitTime > 500L)
          {
            // Both boxes are checked with |, and lastHitTime is stamped whether or not either was
            // hit.
            handled = checkHit(data, declineButtonBox, false, new HideResultTask(this)) | checkHit(data, acceptButtonBox, true, new HideFlagTask(this));
            lastHitTime = System.currentTimeMillis();
          }
          else
          {
            handled = false;
          }
        }
        else
        {
          handled = false;
        }
      }
      else
      {
        startPlay();
        handled = false;
      }
    }
    else
    {
      handled = false;
    }
    // After a handled tap the hit boxes are zeroed; lastTouch is cleared only in this case.
    if (handled)
    {
      Arrays.fill(pauseButtonBox, 0);
      Arrays.fill(primaryButtonBox, 0);
      Arrays.fill(resumeButtonBox, 0);
      Arrays.fill(menuButtonBox, 0);
      Arrays.fill(declineButtonBox, 0);
      Arrays.fill(acceptButtonBox, 0);
      lastTouch = null;
    }
  }
  
  /**
   * Shows the current hint poster, which draw keeps up until posterTimer passes 3 seconds; the
   * message sound plays when sound is on.
   */
  public final void showHint()
  {
    hintVisible = true;
    posterTimer.startTime = 0L;
    if (GameSetup.settingsStore.soundOn) {
      messageSound.play();
    }
  }
  
  /**
   * Pads value with leading zeros to digits: 7 with 2 digits gives "07", while 1234567 with 6 is
   * drawn whole. Returns what painter.drawText returns, and drawTime reads its first value as the
   * drawn width.
   */
  public int[] drawNumber(Painter painter, int value, int digits, int fontId, int textSize, int x, int y, int align)
  {
    painter.setArgb(painter.paint.getAlpha(), 153, 51, 0);
    painter.setTypeface(b.f.c.b.j.a(context, fontId));
    if (textSize != 0) {
      painter.setTextScale(textSize);
    }
    StringBuilder builder = new StringBuilder(String.valueOf(value));
    if ((digits > 0) && (builder.length() < digits))
    {
      int padding = digits - builder.length();
      for (int i = 0; i < padding; i++) {
        builder.insert(0, "0");
      }
    }
    return painter.drawText(builder.toString(), x, y, align);
  }
  
  /**
   * Hidden in states 1, 2, 0 and -1 and above 1000 minutes; 125000 ms draws "02:05". Minutes start
   * scale(46) right of x, and the colon and seconds follow at their measured widths plus small
   * gaps.
   */
  public final void drawTime(Painter painter, long elapsed, int x, int y)
  {
    if (Arrays.asList(new Integer[] { 1, 2, 0, -1 }).contains(state)) {
      return;
    }
    TimeUnit unit = TimeUnit.MILLISECONDS;
    int minutes = (int)unit.toMinutes(elapsed);
    int seconds = (int)unit.toSeconds(elapsed) % 60;
    if (minutes > 1000) {
      return;
    }
    int minutesX = scale(46) + x;
    int[] minutesSize = drawNumber(painter, minutes, 2, R.font.titan_one_regular, fontSize, minutesX, y, 16);
    int colonX = scale(1) + (minutesSize[0] + minutesX);
    painter.setTypeface(b.f.c.b.j.a(context, R.font.titan_one_regular));
    int[] colonSize = painter.drawText(":", colonX, y, 16);
    int secondsX = minutesX + minutesSize[0] + colonSize[0];
    drawNumber(painter, seconds, 2, R.font.titan_one_regular, fontSize, scale(3) + secondsX, y, 16);
  }
  
  /**
   * Tests a scale(10) square at the touch point against the four box values. On a hit the fade may
   * start, the click plays if sound is on, and action runs at once on this thread before true is
   * returned.
   */
  public final boolean checkHit(BaseRoom.TouchData touch, int[] box, boolean fade, Runnable action)
  {
    if (Entity.overlaps(touch.touchX, touch.touchY, scale(10), scale(10), box[0], box[1], box[2], box[3]))
    {
      if (fade) {
        fadeOut.startFade(1000, true);
      }
      if (GameSetup.settingsStore.soundOn) {
        clickSound.play();
      }
      action.run();
      return true;
    }
    return false;
  }
  
  /**
   * At time T the next hint falls between T + 10000 and T + 19999 ms.
   */
  public final void scheduleHint()
  {
    long now = System.currentTimeMillis();
    TimeUnit unit = TimeUnit.SECONDS;
    nextHintTime = unit.toMillis(10L) + now + new Random().nextInt((int)unit.toMillis(10L));
  }
  
  /**
   * Entered from the countdown or from a tap in states 1 and 2; the play clock starts here, so the
   * intro does not count toward the 3-minute star limit.
   */
  public final void startPlay()
  {
    startTime = System.currentTimeMillis();
    setState(3);
    playStageMusic();
    frozen = false;
    introActive = false;
    reviveTimer = null;
  }
  
  public void addObjects(Sprite... sprites)
  {
    for (Sprite sprite : sprites) {
      addPending(sprite);
    }
  }
  
  public void addAllObjects(List<Sprite> list)
  {
    for (Sprite sprite : list) {
      addPending(sprite);
    }
  }
  
  /**
   * Only the six listed types produce a pickup and any other type is ignored; coordinates are
   * truncated to int, and the pickup is activated before it is queued.
   */
  public void spawnBonus(int type, float x, float y)
  {
    if ((type == 1214) || (type == 1215) || (type == 1218) || (type == 1219) || (type == 1220) || (type == 1221))
    {
      Pickup pickup = new Pickup(type, gameContext, context, this, soundLoader, (int)x, (int)y, false);
      pickup.activate();
      addObjects(pickup);
    }
  }
  
  /**
   * releaseLevel runs first, while the shared bitmaps are still set; state -1 then makes draw
   * return at once.
   */
  @Override
  public void clear()
  {
    releaseLevel();
    pauseBtn = null;
    healthIcon = null;
    healthPlus = null;
    scoreIcon = null;
    coinPanel = null;
    heroSprite = null;
    pausedMsg = null;
    messageWin = null;
    restartBtn = null;
    menuBtn = null;
    closeWinBtn = null;
    exitMsg = null;
    sureMsg = null;
    portal = null;
    letsGoMsg = null;
    hideBgr = null;
    doneWin = null;
    doneMsg = null;
    Arrays.fill(this.cups, null);
    outOfLifeMsg = null;
    stairTwo = null;
    stairOne = null;
    swipeJumpMsg = null;
    swipeMoveMsg = null;
    swipeStopMsg = null;
    timePanel = null;
    gameOverSound.stop();
    missComplSound.stop();
    currentHint = null;
    jumpMsg = null;
    lockedJumpMsg = null;
    iceMsg = null;
    state = -1;
    stageComplete = false;
    introActive = false;
    frozen = false;
    exitPromptShown = false;
  }
  
  /**
   * Ready only while play is neither frozen by a dialog or the intro nor paused.
   */
  @Override
  public boolean isReady()
  {
    return (!frozen) && (!stopped);
  }
  
  @Override
  public void onLeave(Painter painter)
  {
    // Overlays draw only while frozen. The first match among intro, exit prompt, stage complete
    // and out of lives picks the dialog, with a default dialog otherwise.
    if (!frozen) {
      return;
    }
    // hideBgr, loaded scale(32) taller than the screen, is drawn first over the whole view; every
    // branch then passes fadeOut with its own draw task.
    painter.drawFrameWithDefaultPaint(hideBgr, 0, 0, 0);
    FadeEffect fade;
    Runnable drawTask;
    if (introActive)
    {
      fade = fadeOut;
      drawTask = new BannerDrawTask(this, painter);
    }
    else if (exitPromptShown)
    {
      painter.drawFrameWithDefaultPaint(messageWin, centerPos[0], centerPos[1], 24);
      fade = fadeOut;
      drawTask = new ScoreDrawTask(this, painter);
    }
    else if (stageComplete)
    {
      painter.drawFrameWithDefaultPaint(doneWin, donePos[0], donePos[1], 24);
      fade = fadeOut;
      drawTask = new MeterDrawTask(this, painter);
    }
    else if (outOfLives)
    {
      painter.drawFrameWithDefaultPaint(messageWin, centerPos[0], centerPos[1], 24);
      fade = fadeOut;
      drawTask = new ResultDrawTask(this, painter);
    }
    else
    {
      painter.drawFrameWithDefaultPaint(messageWin, centerPos[0], centerPos[1], 24);
      fade = fadeOut;
      drawTask = new LabelDrawTask(this, painter);
    }
    fade.fadeAndRun(painter, drawTask);
  }
}
