// Stand-in for the games SDK's increment-achievement call (its name here is the stand-in's own).
package c.c.b.d.k.g;

/**
 * Adds steps to an incremental achievement (total steps in achievement_steps.properties);
 * Task<Boolean>: whether it is unlocked. Fails for an id that is not incremental or negative steps.
 */
public final class s0 extends Request {
    public final String id;
    public final int steps;

    public s0(String id, int steps) {
        this.id = id;
        this.steps = steps;
    }

    @Override
    public Object run(GamesStore store) {
        return store.increment(id, steps);
    }
}
