// Stand-in for the games SDK's Achievement (shrunk name c.c.b.d.j.r.a_2).
package c.c.b.d.j.r;

/** One achievement of the player: its id and its state. */
public final class a_2 {
    public static final int UNLOCKED = 0;
    /**
     * The SDK's Achievement also defines a hidden state, 2.
     */
    public static final int REVEALED = 1;

    public final String id;
    public final int state;

    public a_2(String id, int state) {
        this.id = id;
        this.state = state;
    }

    /** Id. */
    public String o() {
        return id;
    }

    /** State: 0 unlocked, 1 revealed. */
    public int a0() {
        return state;
    }
}
