// Stand-in for the games SDK's LeaderboardScore (shrunk name c.c.b.d.j.t.a_2).
package c.c.b.d.j.t;

/** The player's score on a leaderboard. */
public final class a_2 {
    public final long score;

    public a_2(long score) {
        this.score = score;
    }

    /** Raw score. */
    public long j0() {
        return score;
    }
}
