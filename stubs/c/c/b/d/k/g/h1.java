// Stand-in for the games SDK's commit-and-close-snapshot call (shrunk name c.c.b.d.k.g.h1).
package c.c.b.d.k.g;

import java.io.File;
import java.io.IOException;

/** Keeps what was written to an open snapshot under its name and closes it; Task<J.v.j>. */
public final class h1 extends Request {
    public final c.c.b.d.j.v.a_2 snapshot;
    public final c.c.b.d.j.v.h change;

    public h1(c.c.b.d.j.v.a_2 snapshot, c.c.b.d.j.v.h change) {
        this.snapshot = snapshot;
        this.change = change;
    }

    @Override
    public Object run(GamesStore store) throws Exception {
        c.c.b.d.j.v.c_2 contents = snapshot.D0();
        synchronized (c.c.b.d.j.v.c_2.b) {
            if (contents.I0()) {
                throw new IllegalStateException("Snapshot is already closed");
            }
            File saved = new File(store.snapshots(), snapshot.metadata.C0());
            saved.getParentFile().mkdirs();
            // Copied aside first, so a failed commit leaves the previous one whole.
            File next = new File(saved.getPath() + ".next");
            GamesStore.copy(contents.a.file, next);
            if (!next.renameTo(saved)) {
                throw new IOException("Cannot commit snapshot " + saved);
            }
            contents.a.a.close();
            contents.a.file.delete();
            contents.closed = true;
        }
        return snapshot.metadata;
    }
}
