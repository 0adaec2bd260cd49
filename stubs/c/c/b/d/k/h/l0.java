// Stand-in for an SDK enum (shrunk name c.c.b.d.k.h.l0), named only by ValueHelpers.checkedGet (no callers).
package c.c.b.d.k.h;

/** A key whose name() is used. */
public enum l0 {
    a
}
