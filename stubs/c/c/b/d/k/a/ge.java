// Stand-in for the ads SDK's parcel helper (obfuscated name).
package c.c.b.d.k.a;

import android.os.Parcel;

/** Reads a binder reply's exception header. */
public class ge {
    public static void b(Parcel reply) {
        reply.readException();
    }
}
