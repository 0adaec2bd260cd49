// Stand-in for the games SDK's open-snapshot call (shrunk name c.c.b.d.k.g.l1).
package c.c.b.d.k.g;

import android.os.ParcelFileDescriptor;

import c.c.b.d.j.v.SnapshotFile;

import java.io.File;
import java.io.FileNotFoundException;

/** Opens a snapshot by name on a read/write working copy; Task<J.q.a_2>. */
public final class l1 extends Request {
    public final String name;
    public final boolean create;

    /**
     * conflictPolicy is ignored here, while Play Games uses it to resolve conflicting saves.
     */
    public l1(String name, boolean createIfNotFound, int conflictPolicy) {
        this.name = name;
        this.create = createIfNotFound;
    }

    @Override
    public Object run(GamesStore store) throws Exception {
        File saved = new File(store.snapshots(), name);
        if (!saved.exists() && !create) {
            throw new FileNotFoundException("No snapshot named " + name);
        }
        File folder = store.openSnapshots();
        folder.mkdirs();
        File work = File.createTempFile("open-", ".snapshot", folder);
        if (saved.exists()) {
            GamesStore.copy(saved, work);
        }
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(work, ParcelFileDescriptor.MODE_READ_WRITE);
        c.c.b.d.j.v.c_2 contents = new c.c.b.d.j.v.c_2(new SnapshotFile(descriptor, work));
        return new c.c.b.d.j.q.a_2(new c.c.b.d.j.v.a_2(new c.c.b.d.j.v.j(name), contents));
    }
}
