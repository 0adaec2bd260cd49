/*
 * Writes a byte payload into an opened snapshot and then commits it. The contents file is
 * overwritten from position 0 and truncated to the payload length. A commit request is then sent
 * with a description built from "sky-state:" and the current date. A null snapshot, including the
 * case where result.a() throws IllegalStateException, skips both the write and the commit.
 */
package app.ads;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.helper.ValueHelpers;
import c.c.b.d.j.v.a_2;
import c.c.b.d.k.g.h1;
import c.c.b.d.k.g.m1;
import c.c.b.d.k.g.n1;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public final class SnapshotWriter implements c.c.b.d.o.f {
    public final byte[] snapshotBytes;
    public final c.c.b.d.j.q snapshotsClient;

    @Override
    public final void c(Object obj) {
        byte[] bytes = this.snapshotBytes;
        c.c.b.d.j.q client = this.snapshotsClient;
        c.c.b.d.j.q.a_2 result = (c.c.b.d.j.q.a_2) obj;
        a_2 snapshot = null;
        try {
            snapshot = (a_2) result.a();
        } catch (IllegalStateException ignored) {
        }
        if (snapshot != null) {
            c.c.b.d.j.v.c_2 contents = (c.c.b.d.j.v.c_2) snapshot.D0();
            int length = bytes.length;
            c.c.b.d.e.a_2.l(!contents.I0(), "Must provide a previously opened SnapshotContents");
            // Holding the monitor of c_2.b serializes this write with any other code synchronized
            // on the same object.
            synchronized (c.c.b.d.j.v.c_2.b) {
                ParcelFileDescriptor descriptor = contents.a.a;
                FileOutputStream fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor());
                OutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                try {
                    FileChannel channel = fileOutputStream.getChannel();
                    // Rewinding to 0 and truncating to bytes.length replace the whole old content.
                    // For example, a 100-byte old save followed by a 60-byte payload leaves
                    // exactly 60 bytes, not the new 60 plus 40 stale bytes.
                    channel.position(0);
                    bufferedOutputStream.write(bytes, 0, length);
                    channel.truncate(bytes.length);
                    bufferedOutputStream.flush();
                } catch (IOException e) {
                    c.c.b.d.f.n.h logger = n1.a;
                    String tag = n1.e("SnapshotContentsEntity");
                    if (logger.a(4)) {
                        Log.i(tag, "Failed to write snapshot data", e);
                    }
                }
            }
            String description = ValueHelpers.newBuilder("sky-state:").append(new Date()).toString();
            c.c.b.d.j.v.h change = new c.c.b.d.j.v.h(description, null, null, null, null);
            c.c.b.d.k.g.n games = ((m1) client).a;
            h1 commitRequest = new h1(snapshot, change);
            // The commit is submitted without a listener, so its outcome is not observed here.
            games.a.c(new c.c.b.d.k.g.l(commitRequest));
        }
    }

    public SnapshotWriter(byte[] snapshotBytes, c.c.b.d.j.q client) {
        this.snapshotBytes = snapshotBytes;
        this.snapshotsClient = client;
    }
}
