/*
 * Robolectric tests that drive the app through GameDriver as a player would. Each test opens a
 * menu by setting its loading scene and runs frames until the target scene has drawn its hit
 * boxes. It then taps box centres and checks the next scene, the coins, lives and unlock flags in
 * the shared GameState, sound stream ids and logged analytics events. Hit boxes change only on a
 * frame, so tests call game.frame after a change before reading or tapping them.
 */
package app.menus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.belritix.sky.andr.GameDriver;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.AdManager;
import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.BaseGameScreen;
import app.cache.task.TouchViewBase;
import app.cache.view.Hero;
import app.game.hud.task.CharacterSelectScreen;
import app.game.hud.task.CoinShopScreen;
import app.game.hud.task.HelpScreen;
import app.game.hud.task.MainControlScreen;
import app.game.hud.task.MainScreen;
import app.game.hud.task.RoomControlScreen;
import app.game.hud.task.SettingsPage;
import app.game.hud.task.StageSelectScreen;
import app.game.room.BaseRoom;
import app.game.room.LoadingRoom;
import app.game.screen.zone.Zone1Screen;
import c.c.b.d.a.y.a.AdLoads;

/** The menu scenes, driven by taps on the hit boxes they draw. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private GameDriver game;
    /**
     * The live GameSetup.gameStateStore object; tests set coins, lives and flags on it directly
     * before opening a scene.
     */
    private GameState state;

    @Before
    public void setUp() {
        // Statics outlive a test: every flag and switch the menus read starts from the defaults.
        GameSetup.settingsStore.soundOn = true;
        GameSetup.settingsStore.musicOn = true;
        GameSetup.settingsStore.vibrateOn = true;
        GameState.INITIAL_LIVES.set(3L);
        // -1 undoes the 3 that the shop test sets to make the next rewarded ad fail to load.
        AdLoads.failLoadsWithCode = -1;
        // Cleared so that no player left from an earlier test counts as the menu's music.
        MainControlScreen.backgroundMusic = null;
        game = new GameDriver().start();
        state = GameSetup.gameStateStore;
        // The started game first settles on scene 200; setup fails if that scene is not reached.
        assertTrue(game.runUntilScene(200, 5000));
    }

    /** Goes through a loading scene to a menu and runs it until its layout and hit boxes are drawn. */
    @SuppressWarnings("unchecked")
    private <T extends BaseRoom> T open(int loading, int target) {
        // The scene is entered through its loading room, as a menu button would enter it, and
        // three extra frames let it lay out and fill its hit boxes.
        game.activity.appSession.setScene(loading);
        assertTrue("scene " + target, game.runUntilScene(target, 10000));
        for (int i = 0; i < 3; i++) {
            game.frame();
        }
        // The cast is unchecked: a caller that picks the wrong type gets a ClassCastException at
        // its own assignment.
        return (T) game.activity.appSession.getScene(target);
    }

    private void tap(int[] bounds) {
        // Boxes are x, y, width, height: {100, 200, 80, 40} is tapped at (140, 220).
        game.tap(bounds[0] + bounds[2] / 2f, bounds[1] + bounds[3] / 2f);
    }

    /** Asserts that the tap started the loading scene that leads to target, then lets it land. */
    private void assertLeadsTo(int loading, int target) {
        assertEquals(loading, game.scene());
        // pendingValue is the scene the loading room will open, so this check holds before that
        // scene lands.
        assertEquals(target, ((LoadingRoom) game.activity.appSession.getScene(loading)).pendingValue);
        assertTrue(game.runUntilScene(target, 10000));
    }

    private void loadRewardedAd() {
        AdManager ads = game.activity.appSession.uiController;
        ads.loadRewardedAd();
        assertTrue(game.runUntil(ads::isRewardedAdLoaded, 3000));
    }

    /** A button that a tap can reach: drawn, and inside the screen above the banner. */
    private void assertOnScreen(int[] box, TouchViewBase scene) {
        assertFalse(isEmpty(box));
        assertTrue(box[0] >= 0 && box[1] >= 0);
        assertTrue(box[0] + box[2] <= scene.width && box[1] + box[3] <= scene.getBottomOffset());
    }

    private long logged(String event) {
        synchronized (FirebaseAnalytics.events) {
            return FirebaseAnalytics.events.stream().filter(e -> e.name.equals(event)).count();
        }
    }

    private boolean isEmpty(int[] box) {
        // A box is empty only when both its width and height are zero, as hidden buttons are;
        // tapping one taps its top-left corner.
        return box[2] == 0 && box[3] == 0;
    }

    @Test
    public void stageSelectPagesLocksAdTileAndLinks() {
        StageSelectScreen select = open(4, 210);
        // Three tiles a page on this screen: two pages, wrapping both ways.
        assertEquals(3, select.columnCount);
        assertEquals(2, select.pageCount);
        // Right from page 0 goes to page 1, which then fades in over the next frames.
        tap(select.rightArrowBounds);
        assertEquals(1, select.pageIndex);
        assertFalse("the page fades in", select.tweenManager.fadeDone);
        game.frame();
        // Page 1 holds stages 4 to 6 (indices 3 to 5); each is drawn, and flag 0 of its row is 1,
        // the locked mark.
        for (int i = 3; i < 6; i++) {
            assertFalse(isEmpty(select.stageBounds[i]));
            assertEquals("stage " + (i + 1) + " locked", 1, (int) state.stages.get(i)[0]);
        }
        // Without a rewarded ad a locked tile does nothing.
        tap(select.stageBounds[3]);
        assertEquals(210, game.scene());
        // Right from the last page wraps to 0, and left from page 0 wraps back to 1.
        tap(select.rightArrowBounds);
        assertEquals(0, select.pageIndex);
        tap(select.leftArrowBounds);
        assertEquals(1, select.pageIndex);

        // With a rewarded ad loaded the locked tile is the ad tile; the reward plays it once.
        loadRewardedAd();
        assertTrue(select.canEnterStageThree(3, true));
        tap(select.stageBounds[3]);
        // The reward opens loading scene 61 with pending value 1005, while flag 0 stays 1: the
        // stage is played, not unlocked.
        assertTrue(game.runUntil(() -> game.scene() == 61, 3000));
        assertEquals(1005, ((LoadingRoom) game.activity.appSession.getScene(61)).pendingValue);
        assertEquals(1, (int) state.stages.get(3)[0]);

        // Reopened because the ad tile left the stage select; menu leads via 5 to 211, and health
        // via 6 to 224.
        select = open(4, 210);
        tap(select.menuBounds);
        assertLeadsTo(5, 211);
        select = open(4, 210);
        tap(select.healthBounds);
        assertLeadsTo(6, 224);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void stageSelectLastPageStopsAtTheLastStage() {
        StageSelectScreen select = open(4, 210);
        // Five tiles a page: the second page holds only stage 6.
        assertEquals(5, select.columnCount);
        tap(select.leftArrowBounds);
        assertEquals(1, select.pageIndex);
        game.frame();
        assertFalse(isEmpty(select.stageBounds[5]));
        // Stage 6 is still locked and no rewarded ad is loaded, so its tile keeps the scene, as in
        // the first test.
        tap(select.stageBounds[5]);
        assertEquals(210, game.scene());
    }

    @Test
    public void livesShopSellsAffordableRowsAndCloses() {
        state.coins = 60;
        state.lives = 3;
        CoinShopScreen shop = open(6, 224);
        assertArrayEquals(new int[] {15, 39, 60}, CoinShopScreen.priceTable);
        assertArrayEquals(new int[] {5, 10, 20}, CoinShopScreen.rewardTable);
        // 60 coins afford every row (the price itself counts); the buttons lie on the screen.
        for (int[] row : shop.buttonBounds) {
            assertOnScreen(row, shop);
        }
        // Zeroed so that a nonzero id after the tap shows the coin sound played.
        CoinShopScreen.coinSound.streamId = 0;
        // Row 1 costs 39 for 10 lives: 60 - 39 = 21 coins and 3 + 10 = 13 lives.
        tap(shop.buttonBounds[1]);
        assertEquals(21, state.coins);
        assertEquals(13, state.lives);
        assertNotEquals(0, CoinShopScreen.coinSound.streamId);
        // 21 coins afford only the first row: the others lose their buttons and buy nothing.
        int[] spent = shop.buttonBounds[1].clone();
        game.frame();
        assertFalse(isEmpty(shop.buttonBounds[0]));
        assertTrue(isEmpty(shop.buttonBounds[1]));
        assertTrue(isEmpty(shop.buttonBounds[2]));
        // A tap where a hidden button was buys nothing: lives stay at 13.
        tap(spent);
        assertEquals(13, state.lives);
        tap(shop.touchBounds);
        assertLeadsTo(7, 210);
    }

    @Test
    public void shopCoinsLivesAndHeroesTabsAndMenu() {
        // Four lives is one above the 3 set in setUp, and 2500 points leave room for a 1000-point
        // sale.
        state.coins = 18;
        state.lives = 4;
        state.level = 2500;
        FirebaseAnalytics.events.clear();
        loadRewardedAd();
        MainScreen shop = open(23, 220);
        // Coins tab: a rewarded ad, one life above the starting lives, 1000 points; 3 coins each.
        for (int[] row : shop.stageHitBoxes) {
            assertOnScreen(row, shop);
        }
        // The rewarded ad is used up and the next one fails to load: its row's button goes.
        AdLoads.failLoadsWithCode = 3;
        tap(shop.stageHitBoxes[0]);
        // The reward comes through the ad callbacks, so the test runs frames until 18 + 3 = 21
        // coins arrive.
        assertTrue(game.runUntil(() -> state.coins == 21, 3000));
        game.frame();
        assertTrue(isEmpty(shop.stageHitBoxes[0]));
        // Selling the extra life gives 21 + 3 = 24 coins and takes lives from 4 to 3; after that,
        // the row's button goes.
        tap(shop.stageHitBoxes[1]);
        assertEquals(24, state.coins);
        assertEquals(3, state.lives);
        game.frame();
        assertTrue(isEmpty(shop.stageHitBoxes[1]));
        // Selling 1000 points gives 27 coins and takes level from 2500 to 1500.
        tap(shop.stageHitBoxes[2]);
        assertEquals(27, state.coins);
        assertEquals(1500, state.level);

        // Lives tab: the rows of the lives shop; 27 coins buy 5 lives, not 10.
        tap(shop.lifeHitArea);
        game.frame();
        // The 39-coin row has no button; the 15-coin row takes 27 - 15 = 12 coins for 3 + 5 = 8
        // lives.
        assertTrue(isEmpty(shop.stageHitBoxes[1]));
        assertOnScreen(shop.stageHitBoxes[0], shop);
        tap(shop.stageHitBoxes[0]);
        assertEquals(12, state.coins);
        assertEquals(8, state.lives);

        // Heroes tab: only the heroes the coins afford are for sale (Lance 10, not Eric 15).
        tap(shop.jumperHitArea);
        game.frame();
        // Hero 3 is the only one for sale; buying him leaves 12 - 10 = 2 coins and sets his flag 1
        // to 0, the bought mark.
        assertEquals(1, shop.affordableHeroes.size());
        assertEquals(3, (int) shop.affordableHeroes.get(0));
        tap(shop.buyButtonBox);
        assertEquals(2, state.coins);
        assertEquals(0, (int) state.jumpers.get(3)[1]);
        assertEquals(1, logged("buy_hero"));

        tap(shop.menuHitArea);
        // The menu box leads via 51 to the main menu, 211.
        assertLeadsTo(51, 211);
    }

    @Test
    public void shopSellsEachStageAtItsShownPriceThenNothing() {
        // 205 coins buy both heroes (15 + 10) and the three stages (30 + 50 + 100) exactly, ending
        // at 0.
        state.coins = 205;
        FirebaseAnalytics.events.clear();
        MainScreen shop = open(23, 220);
        // Both heroes for sale, the arrow to Eric (15); then Lance (10); then none: the prompt is
        // the last frame, NO HERO, after the five heroes.
        tap(shop.jumperHitArea);
        game.frame();
        assertEquals(2, shop.affordableHeroes.size());
        tap(shop.nextButtonBox);
        game.frame();
        // Buying the hero the arrow shows: 205 - 15 = 190, and hero 4 is marked bought.
        tap(shop.buyButtonBox);
        assertEquals(190, state.coins);
        assertEquals(0, (int) state.jumpers.get(4)[1]);
        // The first tap buys Lance, 190 - 10 = 180; the second finds nothing for sale and changes
        // nothing.
        for (int i = 0; i < 2; i++) {
            game.frame();
            tap(shop.buyButtonBox);
        }
        assertEquals(180, state.coins);
        assertTrue(shop.affordableHeroes.isEmpty());
        assertEquals(CharacterSelectScreen.characterNames.length, shop.boxText.frameIndex);
        // The locked stages at the price shown (30, 50, 100), then nothing to buy.
        tap(shop.stageHitArea);
        int[] prices = {30, 50, 100};
        // Each of the first three frames shows the next locked stage, 4 to 6, at its price, and
        // the tap buys it; the fourth tap, at 0 coins, buys nothing.
        for (int i = 0; i < 4; i++) {
            game.frame();
            if (i < 3) {
                assertEquals(3 + i, (int) shop.bonusStages.get(shop.pendingIndex));
                assertEquals(prices[i], (int) state.stages.get(3 + i)[3]);
            }
            tap(shop.buyButtonBox);
        }
        assertEquals(0, state.coins);
        for (int i = 3; i < 6; i++) {
            assertEquals(0, (int) state.stages.get(i)[0]);
        }
        assertEquals(2, logged("buy_hero"));
        assertEquals(3, logged("buy_level"));
        assertEquals(220, game.scene());
    }

    @Test
    public void heroSelectKeepsFreeHeroRestoresOnCancelAndTheStageUsesIt() {
        state.jumpers.get(3)[1] = 0; // Lance bought
        RoomControlScreen profile = open(11, 250);
        // The profile's first button leads via 8 to hero select, 230.
        tap(profile.buttonBounds[0]);
        assertLeadsTo(8, 230);
        CharacterSelectScreen heroes = (CharacterSelectScreen) game.activity.appSession.getScene(230);
        game.frame();
        assertFalse(isEmpty(heroes.selectBounds));
        // Copied so the select button's old place can be tapped once the button is hidden.
        int[] select = heroes.selectBounds.clone();
        // George is locked (Pass the Train): no select button, and a tap there keeps the screen.
        tap(heroes.rightArrowBounds);
        // state.bonus follows the hero shown: right from Bob (0) gives George (1).
        assertEquals(1, state.bonus);
        game.frame();
        assertTrue(isEmpty(heroes.selectBounds));
        // One pixel inside the old box, which is now empty, so the tap selects nothing.
        game.tap(select[0] + 1, select[1] + 1);
        assertEquals(230, game.scene());
        // Left from Bob wraps to Eric, then Lance: free and unlocked, so select keeps him.
        tap(heroes.leftArrowBounds);
        // The three taps go from George 1 to Bob 0, wrap to Eric 4, and then reach Lance 3.
        tap(heroes.leftArrowBounds);
        tap(heroes.leftArrowBounds);
        assertEquals(3, state.bonus);
        game.frame();
        tap(heroes.selectBounds);
        assertEquals(3, state.bonus);
        assertLeadsTo(11, 250);

        // Cancel puts back the hero the screen opened with.
        heroes = open(8, 230);
        tap(heroes.rightArrowBounds);
        // Right from Lance shows Eric, 4, before the cancel.
        assertEquals(4, state.bonus);
        game.frame();
        tap(heroes.backBounds);
        assertEquals(3, state.bonus);
        assertLeadsTo(11, 250);

        // The next stage plays Lance, and the vibra flag gates the hero's vibration.
        game.activity.appSession.setSceneByKey(61, 0);
        // Key 61 with 0 opens the first stage, scene 1002, through the loading room; its hero
        // takes the selected bonus and that hero's jump tile count.
        assertTrue(game.runUntilScene(1002, 20000));
        Hero hero = ((Zone1Screen) game.activity.appSession.getScene(1002)).playerGroup;
        assertEquals(3, hero.stats.bonus);
        assertEquals(Hero.jumpTiles[3], hero.idleSprite.cellCount);
        Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
        GameSetup.settingsStore.vibrateOn = false;
        hero.die();
        assertFalse(shadowOf(vibrator).isVibrating());
        GameSetup.settingsStore.vibrateOn = true;
        hero.die();
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void settingsTogglesDrawPersistAndLead() {
        open(5, 211);
        // Waits until the menu's music plays, so the toggle below has something to stop.
        assertTrue(game.runUntil(() -> MainControlScreen.backgroundMusic.isPlaying(), 3000));
        SettingsPage settings = open(16, 251);
        // Toggles 0 to 3 are sound, music, vibration and help, as the taps below use them.
        for (int[] box : settings.toggleRects) {
            assertFalse(isEmpty(box));
        }
        assertFalse(isEmpty(settings.closeRect));
        // Music stops and starts at once; the toggles click while sound is on.
        SettingsPage.clickSound.streamId = 0;
        tap(settings.toggleRects[1]);
        assertNotEquals(0, SettingsPage.clickSound.streamId);
        assertFalse(GameSetup.settingsStore.musicOn);
        assertFalse(MainControlScreen.backgroundMusic.isPlaying());
        tap(settings.toggleRects[1]);
        assertTrue(MainControlScreen.backgroundMusic.isPlaying());
        // Sound off silences the clicks.
        tap(settings.toggleRects[0]);
        assertFalse(GameSetup.settingsStore.soundOn);
        SettingsPage.clickSound.streamId = 0;
        // With sound off, the vibration toggle still switches, but its click leaves the stream id
        // at 0.
        tap(settings.toggleRects[2]);
        assertFalse(GameSetup.settingsStore.vibrateOn);
        assertEquals(0, SettingsPage.clickSound.streamId);

        tap(settings.toggleRects[3]);
        // Help opens via 161 and closes via 117 back to settings, which in turn closes via 14 to
        // the main menu.
        assertLeadsTo(161, 2230);
        HelpScreen help = (HelpScreen) game.activity.appSession.getScene(2230);
        game.frame();
        tap(help.closeButtonBounds);
        assertLeadsTo(117, 251);
        game.frame();
        tap(settings.closeRect);
        assertLeadsTo(14, 211);

        // The flags come back from settings.bin after a restart.
        game.controller.pause().stop().destroy();
        // Set to the opposite of what was saved, so the values after start can only come from
        // settings.bin: sound off, music on, vibration off.
        GameSetup.settingsStore.soundOn = true;
        GameSetup.settingsStore.vibrateOn = true;
        GameSetup.settingsStore.musicOn = false;
        game.start();
        assertFalse(GameSetup.settingsStore.soundOn);
        assertTrue(GameSetup.settingsStore.musicOn);
        assertFalse(GameSetup.settingsStore.vibrateOn);
    }

    @Test
    public void helpPagesStopAtBothEnds() {
        HelpScreen help = open(161, 2230);
        assertEquals(4, HelpScreen.helpTexts.length);
        // Four pages, 0 to 3: left on page 0 stays at 0, and right stops at 3.
        tap(help.leftArrowBounds);
        assertEquals(0, help.pageIndex);
        for (int page = 1; page <= 4; page++) {
            tap(help.rightArrowBounds);
            assertEquals(Math.min(page, 3), help.pageIndex);
        }
        tap(help.leftArrowBounds);
        assertEquals(2, help.pageIndex);
        tap(help.closeButtonBounds);
        assertLeadsTo(117, 251);
    }

    @Test
    public void moreGamesOnMenuAndSettingsOpensTheStorePage() {
        MainControlScreen menu = open(5, 211);
        assertTrue(game.runUntil(() -> System.currentTimeMillis() - menu.lastTapTime > 300, 3000));
        tap(menu.moreGameBounds);
        assertStorePage();
        SettingsPage settings = open(16, 251);
        tap(settings.moreGamesRect);
        assertStorePage();
    }

    private void assertStorePage() {
        // getNextStartedActivity takes the intent off the shadow's list, so the second check sees
        // only the intent from the settings page.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void backFollowsMainActivity() {
        // Each row holds the loading scene, the menu scene, and the loading scene that Back starts
        // toward the main menu, 211.
        int[][] toMenu = {{4, 210, 5}, {11, 250, 14}, {16, 251, 17}, {23, 220, 51}};
        for (int[] row : toMenu) {
            open(row[0], row[1]);
            game.back();
            assertLeadsTo(row[2], 211);
        }
        assertFalse(shadowOf(game.activity).isTaskMovedToBack());
        // Elsewhere the scene stays and the task moves back.
        for (int[] row : new int[][] {{6, 224}, {8, 230}, {161, 2230}, {5, 211}}) {
            // The last row is the main menu 211 itself, so its Back also keeps the scene.
            open(row[0], row[1]);
            game.back();
            assertEquals(row[1], game.scene());
        }
        assertTrue(shadowOf(game.activity).isTaskMovedToBack());
        // A stage opens its pause dialog.
        game.activity.appSession.setSceneByKey(61, 1);
        assertTrue(game.runUntilScene(1003, 20000));
        BaseGameScreen stage = (BaseGameScreen) game.activity.appSession.getScene(1003);
        assertFalse(stage.frozen);
        game.back();
        assertTrue(stage.frozen);
        assertEquals(1003, game.scene());
    }
}
