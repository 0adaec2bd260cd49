package app.game.core.engine;

/**
 * Frame timing shared by the game loop and the scenes.
 */
public class Engine {
    /**
     * Time in ms that the last frame's update and drawing took, written by GameSurfaceView. Frames
     * never come faster than GameSurfaceView.FRAME_PERIOD, so BaseRoom.frameRate, which clamps it
     * to 30..100, is the real frame period. Below 30 the device has time to spare, and the zones
     * add their richer background layers.
     */
    public static long frameTime;
}
