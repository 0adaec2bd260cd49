// Stand-in for the games SDK's SnapshotContents (shrunk name c.c.b.d.j.v.c_2).
package c.c.b.d.j.v;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** The bytes of an open snapshot, through its file descriptor. */
public final class c_2 {
    // Writers and readers of any snapshot's contents hold this lock.
    public static final Object b = new Object();

    public final SnapshotFile a;
    public boolean closed;

    public c_2(SnapshotFile file) {
        this.a = file;
    }

    /** Is closed (committed or discarded). */
    public boolean I0() {
        return closed;
    }

    /** Reads the whole contents. */
    public byte[] J0() throws IOException {
        synchronized (b) {
            if (closed) {
                throw new IllegalStateException("Snapshot contents are closed");
            }
            // The stream is not closed: that would close the snapshot's descriptor.
            FileChannel channel = new FileInputStream(a.a.getFileDescriptor()).getChannel();
            ByteBuffer bytes = ByteBuffer.allocate((int) channel.size());
            // Reads from the start, whatever the descriptor's position.
            int count = 0;
            while (bytes.hasRemaining() && count >= 0) {
                count = channel.read(bytes, bytes.position());
            }
            return bytes.array();
        }
    }
}
