/*
 * Plays a scripted session and prints what happens: each step from the play property becomes one
 * GameDriver call, followed by the scene it left the game on. Steps are split on ";" and their
 * words on runs of whitespace. After the script it prints every activity the app started and the
 * text of every posted notification, so effects that never reach the screen still show in the
 * output.
 */
package com.belritix.sky.andr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric and plays the steps of -Dplay="step; step; ...":
 * wait MS, tap X Y, swipe X1 Y1 X2 Y2, back, pause, resume, restart, shot NAME.
 * Left out of the default test run: mvn test -Dtest=Play -Dplay="wait 8000; shot splash".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        // Sends Android log output to the console, next to the step lines.
        ShadowLog.stream = System.out;
        GameDriver game = new GameDriver().start();
        System.out.println("start -> scene " + game.scene());
        // Without the property the session is a single one-second wait.
        for (String step : System.getProperty("play", "wait 1000").split(";")) {
            String[] w = step.trim().split("\\s+");
            // Empty steps, such as after a trailing ";", are skipped; a step missing its numbers
            // fails with an index error.
            if (w[0].isEmpty()) {
                continue;
            }
            switch (w[0]) {
                case "wait": game.runFor(Long.parseLong(w[1])); break;
                case "tap": game.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "swipe": game.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
                        Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                case "back": game.back(); break;
                case "pause": game.pause(); break;
                case "resume": game.resume(); break;
                case "restart": game.restart(); break;
                case "shot": System.out.println("wrote " + game.shot(w[1]).getAbsolutePath()); break;
                // An unknown step word fails the test, which names the step.
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println(step.trim() + " -> scene " + game.scene());
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains the queue, printing each activity the app started during the session in order.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " " + n);
        }
    }
}
