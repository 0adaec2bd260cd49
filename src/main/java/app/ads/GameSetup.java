/*
 * Builds the game's host at startup: it restores the sound, music and vibration flags and the
 * saved game state from the app's files directory, works out a UI scale and a usable window size,
 * then creates every room keyed by an integer id and enters room 1. Scene changes go through
 * loading rooms: setScene or setSceneByKey look up a loading room, find its destination in
 * sceneTypes (or in sceneTargets when that destination is 999), and switchScene hands the current
 * and next rooms to the loading room and makes it current. The static stores hold stats, settings,
 * game state and play-service clients shared with the rest of the game.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import app.files.FileLocations;
import app.stats.Stats;
import app.game.room.BaseRoom;
import app.game.room.LoadingRoom;
import app.cache.task.LightCloudLayer;
import app.audio.SoundManager;

import app.game.hud.task.AltMessageView;
import app.game.hud.task.HintMessageView;
import app.game.hud.task.ConfirmMessageView;
import app.game.hud.task.ErrorMessageView;
import app.game.hud.task.AnnouncementScene;
import app.game.hud.task.PlainSceneOne;
import app.game.hud.task.PlainSceneTwo;
import app.game.hud.task.PlainSceneThree;
import app.game.hud.task.PlainSceneFour;
import app.game.hud.task.PlainSceneFive;
import app.game.hud.task.PlainSceneSix;
import app.game.hud.task.CoinShopScreen;
import app.game.hud.task.HelpScreen;
import app.game.hud.task.MainControlScreen;
import app.game.hud.task.RoomControlScreen;
import app.game.hud.task.CharacterSelectScreen;
import app.game.hud.task.StageSelectScreen;
import app.game.hud.task.SettingsPage;
import app.game.hud.task.MainScreen;
import app.game.hud.task.SplashScreen;
import app.game.hud.task.SimpleScreen;
import app.game.hud.task.ShopScreenOne;
import app.game.hud.task.ShopScreenTwo;
import app.game.hud.task.ShopScreenThree;
import app.game.hud.task.ShopScreenFour;

import app.game.screen.zone.Zone1Screen;
import app.game.screen.zone.ZoneScreenA;
import app.game.screen.zone.ZoneScreenB;
import app.game.screen.zone.ZoneScreenC;
import app.game.screen.zone.Zone1Screen2;
import app.game.screen.zone.Zone3Screen;
import app.game.screen.zone.Zone4Screen;
import app.game.screen.zone.Zone5Screen;
import app.game.screen.zone.Zone3Screen2;

import com.belritix.sky.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class GameSetup implements GameHost {

  /**
   * Starts at 1 and is replaced in the constructor, first by the display's scaledDensity and then
   * by the measured test-image ratio whenever the two disagree.
   */
  public static float uiScale = 1.0f;
  /**
   * Set only on API 30 and later when the screen layout size is XLARGE; nothing in this class sets
   * it back to false.
   */
  public static boolean isTablet = false;

  public static boolean isDebugMode = false;
  public static boolean isTestDevice = true;
//------------------------- Game Stats Store --------------------------------------------------------------------------------------------------------
  public static final Stats gameStats = new Stats();
//------------------------- Game Settings Store --------------------------------------------------------------------------------------------------------
  public static final Settings settingsStore = new Settings();
  //---------------------- Stage Store ----------------------------------------------------------------------------------------------
  public static final GameState gameStateStore = new GameState();
  // ---------------------- Game Resources ----------------------------------------------------------------------------------------------
  public static final AssetBundle assetBundleStore = new AssetBundle();
  // Names other classes use for the same stores
  public static final Settings settings = settingsStore;
  public static final Stats stats = gameStats;
  public static final GameState gameState = gameStateStore;
  public static final AssetBundle playGames = assetBundleStore, playServices = assetBundleStore;
  public final SoundManager soundManager;
  /**
   * Key into scenes. It holds a loading room's id after switchScene, not the id of the room being
   * loaded, and holds 666 after the out-of-memory fallback.
   */
  public int currentSceneId = 1;
  public int previousSceneId = -1; // variable to store the previous scene value

  public final HashMap<Integer, BaseRoom> scenes = new HashMap<>();  // the actual scenes
  public final AdManager uiController;                                // User control interface (ads)
  /**
   * Loading-room id to destination-room id. Every key here must also be a LoadingRoom in scenes,
   * because setScene and setSceneByKey cast what they find.
   */
  public final Map<Integer, Integer> sceneTypes = new ConcurrentHashMap<>();
  public final Map<Integer, Integer> sceneTargets = new ConcurrentHashMap<>();
  public boolean isReady;

  /**
   * The steps run in a fixed order: settings and state are restored first, then scale and window
   * size are measured, because every room constructor below receives windowSize.
   */
  public GameSetup(Activity activity) {
    Settings store = getSettings();
    Objects.requireNonNull(store);
    File fileForSave = new File(activity.getFilesDir(), "settings.bin");
    if (fileForSave.exists()) {
      try {
        try (BufferedReader resumeSave =
                new BufferedReader(
                        new InputStreamReader(
                                activity.openFileInput(fileForSave.getName())
                        )
                )
        ) {
          // Each flag is one character from the file. read() returns -1 at end of file, which is
          // not 0, so an empty or short file turns the missing flags on. For example, an empty
          // file leaves all three true.
          store.soundOn = (resumeSave.read() != 0);
          store.musicOn = (resumeSave.read() != 0);
          store.vibrateOn = (resumeSave.read() != 0);
        }
      } catch (Exception ex) {
        // Any failure deletes the file so the next launch starts from the defaults. Flags assigned
        // before the failure keep their new values.
        Log.w("SettingsConf", ex);
        fileForSave.delete();
      }
    }
    GameState state = gameStateStore;
    Objects.requireNonNull(state);
    Log.w("GameState", "Loading from local storage...");
    File stateFile = new File(activity.getFilesDir(), "game_state.bin");
    Log.w("GameState", "Open file for loading:" + stateFile.getAbsolutePath());
    boolean stateLoaded = false;
    if (stateFile.exists()) {
      Log.w("GameState", "File exist!");
      try {
        try (FileInputStream input = activity.openFileInput(stateFile.getName()); ObjectInputStream stream = new ObjectInputStream(input)) {
          state.readStateFrom(stream, state);
        }
        // Only reached when readStateFrom returns without throwing. A broken file is deleted and the
        // state is reset below.
        stateLoaded = true;
      } catch (Exception ex) {
        Log.w("GameState", ex);
        stateFile.delete();
        Log.w("GameState", "File broken and removed");
      }
    }
    // Fall back to a fresh state when nothing could be loaded.
    if (!stateLoaded) {
      // Also runs when no file exists, so a first launch and a broken save both start from the
      // same defaults.
      state.initDefaults();
    }
    // Overwritten with the current time every time a GameSetup is constructed, not only on the
    // first launch.
    gameStats.firstSeen = System.currentTimeMillis();
    DisplayMetrics metrics = new DisplayMetrics();
    Display display;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // The window manager's display: a host without a display-bound activity context (Robolectric)
      // throws from activity.getDisplay() during onCreate.
      display = activity.getWindowManager().getDefaultDisplay();
      metrics = activity.getResources().getDisplayMetrics();
    } else {
      WindowManager windowManager = activity.getWindowManager();
      display = windowManager.getDefaultDisplay();
      //noinspection deprecation
      display.getMetrics(metrics);
    }
    // Both values are multiplied by 100000 and rounded up, so they are compared to five decimal
    // places. Example: a scaledDensity of 2.0 and a 640-pixel-wide test image give 200000 and
    // 200000, so 2.0 is kept. A 480-pixel image gives 1.5, which is 150000, so uiScale becomes
    // 1.5.
    uiScale = metrics.scaledDensity;
    Log.d("Scale", "Native scale = "+uiScale);
    Bitmap testImage = Assets.loadBitmap(activity, R.raw.test_image);
    Log.d("Scale","Base testImage.width = 320");
    Log.d("Scale","Phone testImage.width = "+testImage.getWidth());
    float normScale = (float)testImage.getWidth() / 320f;
    int realScale = (int)Math.ceil(normScale * 100000f);
    Log.d("Scale", "realScale = " + realScale);
    int multScale = (int)Math.ceil(uiScale * 100000f);
    Log.d("Scale", "multScale = " + multScale);
    if(realScale != multScale) {
      uiScale = normScale;
      Log.d("Scale", "Result scale =" + uiScale);
    }
    // On API 30 and later the height starts as the window bounds minus the top and bottom
    // status-bar insets. The final check against computeScreenSize replaces the whole point
    // whenever the widths differ, so the width always ends up equal to the display's real width.
    Point windowSize = new Point();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
      WindowMetrics mets = wm.getCurrentWindowMetrics();
      Rect bounds = mets.getBounds();
      Insets insets = mets.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.statusBars());
      int insetsHeight = insets.top + insets.bottom;
      int tmpWidth = bounds.width();
      windowSize.set(tmpWidth, bounds.height() - insetsHeight);
      int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      boolean isLargeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
      if (isLargeScreen) {
        isTablet = true;
        Point windowSizeTablet = new Point();
        display.getSize(windowSizeTablet);
        // Only when the display's reported width differs from the window bounds does the tablet
        // path take both width and height from display.getSize.
        if (tmpWidth != windowSizeTablet.x) {
          windowSize.set(windowSizeTablet.x, windowSizeTablet.y);
        }
      }
      Point calculatedSizeOld = computeScreenSize(activity, display);
      if (windowSize.x != calculatedSizeOld.x) {
        windowSize = calculatedSizeOld;
      }
    } else {
      windowSize =  computeScreenSize(activity,display);
    }
    FileLocations.shared = new FileLocations(activity.getAssets(), new ContextWrapper(activity), true);
    // Assigned before the scenes are built because several scene constructors take soundManager.
    // uiController is needed for the receiver below.
    soundManager = new SoundManager(activity, 10);
    uiController = new AdManager(activity);
    try {
      // Keys that also appear in sceneTypes are loading rooms; the rest are destination rooms that
      // those loading rooms point to.
      scenes.put(1, new SimpleScreen(this, activity, windowSize.x, windowSize.y));
      scenes.put(200, new SplashScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(3, new AnnouncementScene(this, activity, windowSize.x, windowSize.y));
      scenes.put(211, new MainControlScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(4, new PlainSceneThree(this, activity, windowSize.x, windowSize.y));
      scenes.put(210, new StageSelectScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(5, new HintMessageView(this, activity, windowSize.x, windowSize.y));
      scenes.put(224, new CoinShopScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(6, new ShopScreenTwo(this, activity, windowSize.x, windowSize.y));
      scenes.put(7, new ShopScreenOne(this, activity, windowSize.x, windowSize.y));
      scenes.put(230, new CharacterSelectScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(8, new PlainSceneTwo(this, activity, windowSize.x, windowSize.y));
      scenes.put(12, new AltMessageView(this, activity, windowSize.x, windowSize.y));
      scenes.put(250, new RoomControlScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(11, new PlainSceneOne(this, activity, windowSize.x, windowSize.y));
      scenes.put(14, new ShopScreenFour(this, activity, windowSize.x, windowSize.y));
      scenes.put(251, new SettingsPage(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(16, new PlainSceneFive(this, activity, windowSize.x, windowSize.y));
      scenes.put(17, new ConfirmMessageView(this, activity, windowSize.x, windowSize.y));
      scenes.put(2230, new HelpScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(161, new ShopScreenThree(this, activity, windowSize.x, windowSize.y));
      scenes.put(117, new PlainSceneFour(this, activity, windowSize.x, windowSize.y));
      scenes.put(220, new MainScreen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(23, new PlainSceneSix(this, activity, windowSize.x, windowSize.y));
      scenes.put(51, new ErrorMessageView(this, activity, windowSize.x, windowSize.y));

      scenes.put(1002, new Zone1Screen(this, activity, soundManager, windowSize.x, windowSize.y));

      scenes.put(61, new ZoneScreenC(this, activity, windowSize.x, windowSize.y));
      scenes.put(62, new ZoneScreenA(this, activity, windowSize.x, windowSize.y));
      scenes.put(63, new ZoneScreenB(this, activity, windowSize.x, windowSize.y));

      scenes.put(1003, new Zone1Screen2(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(1004, new Zone3Screen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(1005, new Zone4Screen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(1006, new Zone5Screen(this, activity, soundManager, windowSize.x, windowSize.y));
      scenes.put(1007, new Zone3Screen2(this, activity, soundManager, windowSize.x, windowSize.y));
      // Loading scene -> scene it leads to (999: chosen by key from sceneTargets)
      sceneTypes.put(1, 200);
      sceneTypes.put(3, 211);
      sceneTypes.put(4, 210);
      sceneTypes.put(5, 211);
      sceneTypes.put(6, 224);
      sceneTypes.put(7, 210);
      sceneTypes.put(8, 230);
      sceneTypes.put(12, 211);
      sceneTypes.put(11, 250);
      sceneTypes.put(14, 211);
      sceneTypes.put(16, 251);
      sceneTypes.put(17, 211);
      sceneTypes.put(161, 2230);
      sceneTypes.put(117, 251);
      sceneTypes.put(23, 220);
      sceneTypes.put(51, 211);
      sceneTypes.put(61, 999);
      // Used only for loading room 61, whose destination is 999. Example: setSceneByKey(61, 2)
      // resolves to 1004, the Zone3Screen.
      sceneTargets.put(0, 1002);
      sceneTargets.put(1, 1003);
      sceneTargets.put(2, 1004);
      sceneTargets.put(3, 1005);
      sceneTargets.put(4, 1006);
      sceneTargets.put(5, 1007);
      sceneTypes.put(62, 211);
      sceneTypes.put(63, 210);
      // The cast matches the AnnouncementScene stored under key 3 above.
      uiController.tracker = (AnnouncementScene) scenes.get(3);
      // Loading room 1 leads to 200, the SplashScreen. Because the scene id is 1, switchScene
      // passes no current room to leave.
      setScene(1);
    } catch (OutOfMemoryError error) {
      scenes.put(666, new LightCloudLayer(this, activity, windowSize.x, windowSize.y));
      currentSceneId = 666;
    }
  }

  /**
   * Fills the loading room with the room to leave, the room to enter and the target id, and sets
   * its state to 1. currentSceneId then becomes the loading room's own id.
   */
  public final void switchScene(int scene, LoadingRoom loadScene, int targetScene) {
    BaseRoom nextScene = scenes.get(targetScene);
    BaseRoom currentScene = null;
    // Room 1 is treated as having nothing to leave. Any later call with id 1 also passes a null
    // current room.
    if (scene != 1) {
      currentScene = scenes.get(currentSceneId);
    }
    loadScene.currentRoom = currentScene;
    loadScene.nextRoom = nextScene;
    loadScene.pendingValue = targetScene;
    loadScene.state = 1;
    currentSceneId = scene;
  }

  public void setScene(int scene) {
    LoadingRoom loadScene = (LoadingRoom) scenes.get(scene);
    // Unboxing the Integer throws a NullPointerException when scene is not a key of sceneTypes. An
    // id that maps to a room that is not a LoadingRoom fails on the cast above.
    int targetScene = sceneTypes.get(scene);
    switchScene(scene, loadScene, targetScene);
  }

  public void setSceneByKey(int scene, int key) {
    LoadingRoom loadScene = (LoadingRoom) scenes.get(scene);
    // The key is consulted only when the destination is 999, and otherwise it is ignored. A key
    // missing from sceneTargets fails on unboxing.
    int targetScene = sceneTypes.get(scene);
    if (targetScene == 999) {
      targetScene = sceneTargets.get(key);
    }
    switchScene(scene, loadScene, targetScene);
  }

  public BaseRoom getCurrentScene() {
    return scenes.get(currentSceneId);
  }

  /**
   * Takes the display's real size, which includes system bars, and subtracts the platform's
   * status_bar_height dimension, found by name in the android package. If that resource is not
   * found, the id is 0 and nothing is subtracted. Example: a real size of 1080x2400 with a
   * 63-pixel status bar gives 1080x2337.
   */
  public final Point computeScreenSize(Activity activity, Display display) {
    Point tmpSize = new Point();
    int resourceID =
            activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    int statusBarH = 0;
    if (resourceID > 0) {
      statusBarH = activity.getResources().getDimensionPixelSize(resourceID);
    }
    display.getRealSize(tmpSize);
    tmpSize.y -= statusBarH;
    return tmpSize;
  }

  public BaseRoom getScene(int scene) {
    return scenes.get(scene);
  }

  public Settings getSettings() {
    return settingsStore;
  }

  static public class AssetBundle{
    public c.c.b.d.j.a_2 achievementsClient;
    public c.c.b.d.j.k leaderboardsClient;
    public c.c.b.d.j.q snapshotsClient;
    public boolean signedIn;
  }

  /**
   * All three flags default to on. The constructor overwrites them from settings.bin when that
   * file exists.
   */
  static public class Settings {
    public boolean musicOn = true;
    public boolean soundOn = true;
    public boolean vibrateOn = true;
  }
}
