// Stand-in for the games SDK's SnapshotMetadataChange (shrunk name c.c.b.d.j.v.h).
package c.c.b.d.j.v;

/** What a commit changes in a snapshot's metadata; the stand-in keeps no metadata. */
public final class h {
    public h(String description, Long playedTimeMillis, Object coverImage, Object coverImageUri, Long progressValue) {
    }
}
