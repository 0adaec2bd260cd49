/*
 * Opens the first entry of the fetched snapshot list by its unique name, using the same snapshots
 * client. It hands the open result to a SnapshotLoadListener, which merges it into data or
 * fallbackData. A null or empty list ends the chain without touching any state.
 */
package app.ads;

import c.c.b.d.k.g.l1;
import c.c.b.d.k.g.m1;

public final class SnapshotOpenSuccessListener implements c.c.b.d.o.f {
    public final GameState data;
    public final c.c.b.d.j.q snapshotsClient;
    public final GameState fallbackData;

    @Override
    public final void c(Object obj) {
        c.c.b.d.j.b_2 annotatedData = (c.c.b.d.j.b_2) obj;
        c.c.b.d.j.v.f snapshots = (c.c.b.d.j.v.f) annotatedData.a;
        // Only index 0 is used, and any further entries are ignored.
        if (snapshots != null && snapshots.getCount() > 0) {
            c.c.b.d.j.v.e metadata = snapshots.f(0);
            m1 client = (m1) snapshotsClient;
            String uniqueName = ((c.c.b.d.j.v.j) metadata).C0();
            c.c.b.d.k.g.n games = client.a;
            l1 openRequest = new l1(uniqueName, false, -1);
            games.a.c(new c.c.b.d.k.g.l(openRequest)).e(new SnapshotLoadListener(data, fallbackData));
        }
    }

    public SnapshotOpenSuccessListener(GameState data, c.c.b.d.j.q client, GameState fallbackData) {
        this.data = data;
        this.snapshotsClient = client;
        this.fallbackData = fallbackData;
    }
}
