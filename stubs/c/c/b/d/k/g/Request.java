// Stand-in for the games SDK's API call bodies: the common type of every request G.l wraps.
package c.c.b.d.k.g;

/** One games call: does its work on the player's state and gives the task's result. */
public abstract class Request {
    public abstract Object run(GamesStore store) throws Exception;
}
