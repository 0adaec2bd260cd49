package app.ads;

/**
 * The game as a loading room holds it; implemented by GameSetup, which the holders cast it to.
 */
public interface GameHost {
}
