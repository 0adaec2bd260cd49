package app.cache.view;

/**
 * Hero dies touching one that is neither safe nor retired.
 */
public interface Breakable {

    boolean isRetired();

    boolean isSafe();

}
