// Stand-in for the attribution tracker's payload encoder (shrunk name c.d.a.f.b.g), named only by
// ValueHelpers.appendPayload (no callers).
package c.d.a.f.b;

/** Encodes a value under a key. */
public final class g {
    public Object v(Object value, String key) {
        return key + "=" + value;
    }
}
