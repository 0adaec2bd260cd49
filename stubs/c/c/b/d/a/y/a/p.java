// Stand-in for the ads SDK's remote client provider (obfuscated name).
package c.c.b.d.a.y.a;

/** The ad managers are made in-process here, so the provider carries nothing. */
public class p {
}
