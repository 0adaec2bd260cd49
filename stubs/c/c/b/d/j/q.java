// Stand-in for the games SDK's SnapshotsClient type and its DataOrConflict result (shrunk names
// c.c.b.d.j.q and c.c.b.d.j.q.a_2).
package c.c.b.d.j;

/** The snapshots client; its implementation is G.m1. */
public interface q {

    /** Result of opening a snapshot: the snapshot (this stand-in keeps one copy, so it never conflicts). */
    final class a_2 {
        public final Object snapshot;

        public a_2(Object snapshot) {
            this.snapshot = snapshot;
        }

        /** The opened snapshot (a J.v.a_2). */
        public Object a() {
            return snapshot;
        }
    }
}
