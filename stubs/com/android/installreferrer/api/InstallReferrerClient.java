// Stand-in for the Play Install Referrer library's client (com.android.installreferrer.api.InstallReferrerClient).
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

/** Asks the store how the app was installed; its implementation is c.a.a.a.a_2. */
public abstract class InstallReferrerClient {

    /** Answers of the connection setup. */
    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
        public static final int PERMISSION_ERROR = 4;
    }

    /** Holds the context the client is built for (MainActivity reads the field a). */
    public static final class Builder {
        /**
         * This Builder only holds the context and has no build method, unlike the library's
         * Builder, whose build() creates the client.
         */
        public final Context a;

        public Builder(Context context) {
            this.a = context;
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Connects; the listener hears the setup's answer (an InstallReferrerResponse code). */
    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    /** The referrer; throws IllegalStateException when not connected. */
    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;
}
