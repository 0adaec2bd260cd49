// Stand-in for the games SDK's SnapshotMetadata type (shrunk name c.c.b.d.j.v.e).
package c.c.b.d.j.v;

/** A saved snapshot's metadata; its implementation is j. */
public interface e {
}
