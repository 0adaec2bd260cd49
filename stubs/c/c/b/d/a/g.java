// Stand-in for the ads SDK's AdSize (obfuscated name).
package c.c.b.d.a;

/** A banner size in dp. */
public class g {
    // The standard banner, 320 x 50 dp.
    public static final g h = new g(320, 50);

    public final int a;
    public final int b;

    /**
     * Takes any width and height, unlike the SDK's AdSize, which throws on invalid sizes.
     */
    public g(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
