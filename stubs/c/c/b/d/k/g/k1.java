// Stand-in for the games SDK's load-snapshots call (shrunk name c.c.b.d.k.g.k1).
package c.c.b.d.k.g;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Lists the committed snapshots, latest first; Task<J.b_2> whose a is a J.v.f. */
public final class k1 extends Request {
    /**
     * forceReload is ignored: files are always reread, where Play Games may serve cached data.
     */
    public k1(boolean forceReload) {
    }

    @Override
    public Object run(GamesStore store) {
        File[] files = store.snapshots().listFiles();
        List<File> saved = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(".next")) {
                    saved.add(file);
                }
            }
        }
        saved.sort(Comparator.comparingLong(File::lastModified).reversed());
        List<c.c.b.d.j.v.e> metadata = new ArrayList<>();
        for (File file : saved) {
            metadata.add(new c.c.b.d.j.v.j(file.getName()));
        }
        return new c.c.b.d.j.b_2(new c.c.b.d.j.v.f(metadata));
    }
}
