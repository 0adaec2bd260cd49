// Stand-in for the games SDK's submit-score call (shrunk name c.c.b.d.k.g.d1).
package c.c.b.d.k.g;

/** Submits a score; the leaderboard keeps the player's best. */
public final class d1 extends Request {
    public final String leaderboardId;
    public final long score;

    public d1(String leaderboardId, long score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    @Override
    public Object run(GamesStore store) {
        store.submit(leaderboardId, score);
        return null;
    }
}
