// Stand-in for the games SDK's AchievementsClient type (shrunk name c.c.b.d.j.a_2).
package c.c.b.d.j;

/** The achievements client; its implementation is G.w0. */
public interface a_2 {
}
