// Stand-in for the games SDK's Snapshot (shrunk name c.c.b.d.j.v.a_2).
package c.c.b.d.j.v;

/** An open snapshot: its metadata and its contents. */
public final class a_2 {
    public final j metadata;
    public final c_2 contents;

    public a_2(j metadata, c_2 contents) {
        this.metadata = metadata;
        this.contents = contents;
    }

    /** Contents. */
    public c_2 D0() {
        return contents;
    }
}
