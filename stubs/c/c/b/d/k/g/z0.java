// Stand-in for the games SDK's load-player-score call (shrunk name c.c.b.d.k.g.z0).
package c.c.b.d.k.g;

/** The player's best score on a leaderboard; Task<J.b_2> whose a is a J.t.a_2, or null without a score. */
public final class z0 extends Request {
    public final String leaderboardId;

    /**
     * Ignores timeSpan and collection; Play Games loads that span's score.
     */
    public z0(String leaderboardId, int timeSpan, int collection) {
        this.leaderboardId = leaderboardId;
    }

    @Override
    public Object run(GamesStore store) {
        Long best = store.score(leaderboardId);
        return new c.c.b.d.j.b_2(best == null ? null : new c.c.b.d.j.t.a_2(best));
    }
}
