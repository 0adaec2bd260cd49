// Stand-in for the Play Install Referrer library's ReferrerDetails.
package com.android.installreferrer.api;

/** The install referrer the store gave. */
public final class ReferrerDetails {
    private final String installReferrer;

    /**
     * Built straight from the referrer text, whereas the library's ReferrerDetails is built from a
     * Bundle.
     */
    public ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
