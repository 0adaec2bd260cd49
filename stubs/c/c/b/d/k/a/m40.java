// Stand-in for the ads SDK's mediation adapter creator (obfuscated name).
package c.c.b.d.k.a;

/** Makes mediation adapters; the stand-in has none. */
public class m40 {
}
