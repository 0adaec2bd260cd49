// Stand-in for the games SDK's SnapshotMetadataBuffer (shrunk name c.c.b.d.j.v.f).
package c.c.b.d.j.v;

import c.c.b.d.f.m.DataBuffer;

import java.util.List;

/** The player's committed snapshots as a task gives them. */
public final class f extends DataBuffer<e> {
    public f(List<e> snapshots) {
        super(snapshots);
    }

    /** Entry at index. */
    public e f(int index) {
        return get(index);
    }
}
