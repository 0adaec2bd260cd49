// Stand-in for the Play Install Referrer library's InstallReferrerStateListener.
package com.android.installreferrer.api;

/** Hears how the client's connection went. */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
