// Stand-in for the games SDK's SnapshotMetadataEntity (shrunk name c.c.b.d.j.v.j).
package c.c.b.d.j.v;

/** Metadata of one committed snapshot. */
public final class j implements e {
    public final String name;

    public j(String name) {
        this.name = name;
    }

    /** Unique name. */
    public String C0() {
        return name;
    }
}
