/*
 * Starts the app through GameDriver as Android would and checks that Android created
 * MyApplication, that the first scene is 1, and that frames carry the game into scene 200.
 */
package com.belritix.sky.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program starts as Android starts it and its frames run from loading scene 1 into the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void framesRunFromLoadingSceneIntoSplash() {
        GameDriver game = new GameDriver().start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(1, game.scene());
        assertTrue(game.runUntilScene(200, 5000));
        // One more frame after the wait, to show that scene 200 stays current.
        game.frame();
        assertEquals(200, game.scene());
    }
}
