// Stand-in for the games SDK's leaderboard-screen call (shrunk name c.c.b.d.k.g.a1).
package c.c.b.d.k.g;

import android.content.Intent;

/** Task<Intent> for the leaderboard screen. */
public final class a1 extends Request {
    public static final String ACTION = "c.c.b.d.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    public final String leaderboardId;

    /**
     * Ignores timeSpan and collection; Play Games opens on that view.
     */
    public a1(String leaderboardId, int timeSpan, int collection) {
        this.leaderboardId = leaderboardId;
    }

    @Override
    public Object run(GamesStore store) {
        return new Intent(ACTION).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
