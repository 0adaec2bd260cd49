// Stand-in for the games SDK's connection to the games service (the type of G.n.a and G.x0.a).
package c.c.b.d.k.g;

import android.content.Context;

import c.c.b.d.o.i;

/**
 * Runs games calls against the player's state and answers with completed tasks (their listeners
 * still run later, on the main looper). Every call but sign-in needs a signed-in player.
 */
public final class GamesApi {
    public final GamesStore store;

    public GamesApi(Context context) {
        this.store = context == null ? null : new GamesStore(context);
    }

    /** Interactive sign-in: signs the player in; Task<J.c_2>. */
    public i a() {
        i task = new i();
        if (store == null) {
            task.setException(new IllegalStateException("Games services have no context"));
        } else {
            store.signIn();
            task.setResult(new c.c.b.d.j.c_2(true));
        }
        return task;
    }

    /** Is-authenticated: Task<J.c_2> with the current sign-in state. */
    public i b() {
        i task = new i();
        if (store == null) {
            task.setException(new IllegalStateException("Games services have no context"));
        } else {
            task.setResult(new c.c.b.d.j.c_2(store.signedIn()));
        }
        return task;
    }

    /** Runs a call. */
    public i c(l call) {
        i task = new i();
        try {
            if (store == null) {
                throw new IllegalStateException("Games services have no context");
            }
            if (!store.signedIn()) {
                throw new IllegalStateException("Sign-in required");
            }
            task.setResult(call.a.run(store));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }
}
