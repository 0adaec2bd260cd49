// Stand-in for the games SDK's GamesSignInClient type (shrunk name c.c.b.d.j.i).
package c.c.b.d.j;

/** The sign-in client; its implementation is G.x0. */
public interface i {
}
