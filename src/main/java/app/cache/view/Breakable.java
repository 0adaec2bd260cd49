package app.cache.view;

/**
 * Hero dies touching one that is neither safe nor hazardous.
 */
public interface Breakable {

    boolean isHazardous();

    boolean isSafe();

}
