// Stand-in for the ads SDK's InitializationStatus (obfuscated name).
package c.c.b.d.a.x;

/** The status handed to init listeners; the game never looks inside. */
public class b_2 {
}
