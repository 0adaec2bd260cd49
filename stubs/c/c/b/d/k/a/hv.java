// Stand-in for the ads SDK's boolean feature flags (obfuscated name).
package c.c.b.d.k.a;

/** A feature flag; all are off, so the game takes its synchronous load and init paths. */
public class hv {
    public static final hv a = new hv(Boolean.FALSE);
    public static final hv b = new hv(Boolean.FALSE);
    public static final hv d = new hv(Boolean.FALSE);
    public static final hv i = new hv(Boolean.FALSE);

    public final Object value;

    public hv(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
