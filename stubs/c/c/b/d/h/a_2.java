// Stand-in for an SDK binder interface and its Stub (shrunk names c.c.b.d.h.a_2 and
// c.c.b.d.h.a_2.a_3), named only by ValueHelpers.readBinderInterface* (no callers).
package c.c.b.d.h;

import android.os.IBinder;
import android.os.IInterface;

/** A remote interface reached through a binder. */
public interface a_2 extends IInterface {
    String DESCRIPTOR = "c.c.b.d.h.a_2";

    /** Turns a binder into the interface. */
    final class a_3 {
        /** The local object behind the binder when there is one, else a proxy on the binder; null for null. */
        public static a_2 f0(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new a_2() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
