// Stand-in for the Play Install Referrer library's client implementation (shrunk name c.a.a.a.a_2).
package c.a.a.a;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/** Answers as on a device without the store: there is no referrer service to connect to. */
public final class a_2 extends InstallReferrerClient {
    public final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** The setup finishes at once, on the caller's thread, with SERVICE_UNAVAILABLE. */
    @Override
    public void startConnection(InstallReferrerStateListener listener) {
        // No store service is bound here, even where the library would find one and connect.
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    @Override
    public void endConnection() {
        // No connection is ever made, so there is nothing to close.
    }

    @Override
    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected to the install referrer service");
    }
}
