// Stand-in for an androidx type (shrunk name b.j.b.m), named only as a parameter type of
// ValueHelpers.concatWithObject (no callers).
package b.j.b;

/** A type only. */
public final class m {
}
