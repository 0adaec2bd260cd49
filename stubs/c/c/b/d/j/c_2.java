// Stand-in for the games SDK's AuthenticationResult (shrunk name c.c.b.d.j.c_2).
package c.c.b.d.j;

/** Whether the player is signed in. */
public final class c_2 {
    public final boolean a;

    public c_2(boolean authenticated) {
        this.a = authenticated;
    }
}
