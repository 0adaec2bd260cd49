// Stand-in for Remote Config's cache of one set of values (the type of m.c_4 and m.d).
package c.c.d.w.q;

/** Holds a config container, or none. */
public final class ConfigCache {
    private volatile k container;

    public k get() {
        return container;
    }

    public void put(k container) {
        this.container = container;
    }
}
