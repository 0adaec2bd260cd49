// Stand-in for the ads SDK's flag reader (obfuscated name).
package c.c.b.d.a.y.a.s.d;

import c.c.b.d.k.a.ot;

/** Reads a flag's value (every stand-in flag is Boolean.FALSE, so callers take the synchronous paths). */
public class c {
    public static Object a(ot flag) {
        return flag.a;
    }
}
