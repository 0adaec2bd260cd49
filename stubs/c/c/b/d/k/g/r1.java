// Stand-in for small static checks the shrinker parked in a games class (shrunk name c.c.b.d.k.g.r1).
package c.c.b.d.k.g;

import java.util.List;

/** String and list checks. */
public final class r1 {

    /** Is null or blank (MainActivity: an app guid that is not usable). */
    public static boolean v(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Checks that a list named by key holds at most capacity entries (ValueHelpers.checkedGet, no callers). */
    public static void A0(String key, int capacity, List values) {
        if (values.size() > capacity) {
            throw new IllegalArgumentException(key + " holds " + values.size() + " entries, more than " + capacity);
        }
    }
}
