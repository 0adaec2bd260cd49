package app.ads;

/**
 * The ads side as the scenes hold it (GameSetup.uiController); implemented by AdManager, which
 * the holders cast it to.
 */
public interface AdHost {
}
