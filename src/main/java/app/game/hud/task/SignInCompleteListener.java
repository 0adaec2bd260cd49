/*
 * Handles completion of a sign-in task. When o() on the result is true, it casts l() to c_2 and
 * takes its field a as the signed-in flag; otherwise the flag stays false. It then stores that
 * flag in the shared asset bundle and creates the leaderboards, achievements and snapshots clients
 * whatever the flag is. Finally it has the shared game state show the leaderboard with the new
 * leaderboards client. Each requireNonNull on screen.resources throws NullPointerException when
 * the screen has no GameSetup.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Context;

import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.TouchViewBase;

import c.c.b.d.k.g.m1;

import java.util.Objects;

public final class SignInCompleteListener implements c.c.b.d.o.d_2 {
  public final RoomControlScreen screen;
  public final Activity activity;
  public final c.c.b.d.j.i task;

  public SignInCompleteListener(RoomControlScreen screen, Activity activity, c.c.b.d.j.i task) {
    this.screen = screen;
    this.activity = activity;
    this.task = task;
  }

  @Override
  public final void a(c.c.b.d.o.i result) {
    TouchViewBase screen = this.screen;
    c.c.b.d.o.i signInTask = result;

    Objects.requireNonNull(screen);

    boolean connected = false;
    if (signInTask.o()) {
      c.c.b.d.j.c_2 accountInfo = (c.c.b.d.j.c_2) signInTask.l();
      connected = accountInfo.a;
    }

    Objects.requireNonNull(screen.resources);
    GameSetup.AssetBundle assets = GameSetup.assetBundleStore;
    // signedIn is written on every completion, so a result where o() is false stores false.
    assets.signedIn = connected;

    Objects.requireNonNull(screen.resources);
    assets.leaderboardsClient = c.c.b.d.e.a_2.F();
    Objects.requireNonNull(screen.resources);
    assets.achievementsClient = c.c.b.d.e.a_2.D();

    Objects.requireNonNull(screen.resources);
    c.c.b.d.k.g.m0.b();
    assets.snapshotsClient = new m1(
        c.c.b.d.k.g.n.a(c.c.b.d.k.g.m0.a()));

    Objects.requireNonNull(screen.resources);

    Objects.requireNonNull(screen.resources);
    GameState gameState = GameSetup.gameStateStore;

    Context context = screen.context;
    GameSetup gameSetup = screen.resources;
    Objects.requireNonNull(gameSetup);
    gameState.showLeaderboard(context, gameSetup, assets.leaderboardsClient);
  }
}
