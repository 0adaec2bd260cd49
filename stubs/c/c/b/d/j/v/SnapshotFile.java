// Stand-in for the games SDK's holder of an open snapshot's file (the type of J.v.c_2.a).
package c.c.b.d.j.v;

import android.os.ParcelFileDescriptor;

import java.io.File;

/** The open working copy of a snapshot: a read/write descriptor on a real file. */
public final class SnapshotFile {
    public final ParcelFileDescriptor a;
    public final File file;

    public SnapshotFile(ParcelFileDescriptor descriptor, File file) {
        this.a = descriptor;
        this.file = file;
    }
}
