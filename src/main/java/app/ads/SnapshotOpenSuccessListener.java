package app.ads;

import c.c.b.d.k.g.l1;
import c.c.b.d.k.g.m1;

public final class SnapshotOpenSuccessListener implements c.c.b.d.o.f {
    public final GameState data;
    public final c.c.b.d.j.q snapshotsClient;
    public final GameState fallbackData;

    @Override
    public final void c(Object obj) {
        GameState data = this.data;
        c.c.b.d.j.q snapshotsClient = this.snapshotsClient;
        GameState fallbackData = this.fallbackData;
        c.c.b.d.j.b_2 annotatedData = (c.c.b.d.j.b_2) obj;
        c.c.b.d.j.v.f snapshots = (c.c.b.d.j.v.f) annotatedData.a;
        if (snapshots != null && snapshots.getCount() > 0) {
            c.c.b.d.j.v.e metadata = snapshots.f(0);
            m1 m1Var = (m1) snapshotsClient;
            String uniqueName = ((c.c.b.d.j.v.j) metadata).C0();
            c.c.b.d.k.g.n nVar = m1Var.a;
            l1 l1Var = new l1(uniqueName, false, -1);
            nVar.a.c(new c.c.b.d.k.g.l(l1Var)).e(new SnapshotLoadListener(data, fallbackData));
        }
    }

    public SnapshotOpenSuccessListener(GameState gameState, c.c.b.d.j.q client, GameState gameState2) {
        this.data = gameState;
        this.snapshotsClient = client;
        this.fallbackData = gameState2;
    }
}
