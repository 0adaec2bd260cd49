// Stand-in for the games SDK's LeaderboardsClient type (shrunk name c.c.b.d.j.k).
package c.c.b.d.j;

/** The leaderboards client; its implementation is G.e1. */
public interface k {
}
