/*
 * Handles the sign-in result and acts only when result.o() holds and the c_2 value's a field is
 * true. It marks the shared asset bundle as signed in and fills its leaderboards, achievements and
 * snapshots clients. It then opens a snapshot, whose success goes to SnapshotOpenSuccessListener
 * with the shared game state, and shows the leaderboard through the game state store.
 */
package app.game.hud.task;

import android.app.Activity;
import android.util.Log;

import app.ads.GameSetup;
import app.ads.GameState;
import app.ads.SnapshotOpenSuccessListener;
import app.game.room.LoadingRoom;
import c.c.b.d.k.g.m1;

public final class AuthCompleteListener implements c.c.b.d.o.d_2 {

    public final AnnouncementScene owner;
    public final GameSetup host;
    public final Activity activity;
    public final c.c.b.d.j.i task;

    public AuthCompleteListener(AnnouncementScene owner, GameSetup host, Activity activity, c.c.b.d.j.i task) {
        this.owner = owner;
        this.host = host;
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void a(c.c.b.d.o.i result) {
        // The owner is only used here as a LoadingRoom, for its context.
        LoadingRoom owner = this.owner;
        GameSetup host = this.host;
        if (result.o() && ((c.c.b.d.j.c_2) result.l()).a) {
            GameSetup.AssetBundle store = GameSetup.assetBundleStore;
            // signedIn is set before the other store fields are filled.
            store.signedIn = true;
            store.leaderboardsClient = c.c.b.d.e.a_2.F();
            store.achievementsClient = c.c.b.d.e.a_2.D();
            Activity sceneActivity = (Activity) owner.context;
            c.c.b.d.k.g.m0.b();
            store.snapshotsClient = new m1(c.c.b.d.k.g.n.a(c.c.b.d.k.g.m0.a()));

            Log.d("ToMainControlTransition", "Authentication complete");

            GameState gameState = GameSetup.gameStateStore;
            c.c.b.d.j.q snapshots = store.snapshotsClient;
            if (snapshots != null) {
                // Any exception while opening the snapshot is logged and swallowed, so the
                // leaderboard step below still runs.
                try {
                    c.c.b.d.k.g.n client = ((m1) snapshots).a;
                    c.c.b.d.k.g.k1 request = new c.c.b.d.k.g.k1(true);
                    client.a.c(new c.c.b.d.k.g.l(request)).e(new SnapshotOpenSuccessListener(gameState, snapshots, null));
                } catch (Exception e) {
                    Log.w("SnapshotsClient", e);
                }
            }

            // Runs even when the snapshot request threw, using the leaderboards client stored
            // above.
            GameSetup.gameStateStore.showLeaderboard(owner.context, host, GameSetup.assetBundleStore.leaderboardsClient);
        }
    }
}
