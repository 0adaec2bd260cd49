/*
 * Plain public counters with no synchronisation, bumped directly by the ad code. reset sets every
 * field back to zero, including the unsent ones and requestTime, so a new count starts from
 * nothing.
 */
package app.stats;

/**
 * Counters of one interstitial ad unit (load, callback and show), sent by MainActivity on destroy.
 */
public class InterstitialStats {
    public int requestCount = 0;
    // Holds the request timestamp until a load callback turns it into the elapsed time.
    public long requestTime = 0;
    public int loadCount = 0;
    public int failedCount = 0;
    public int setCallbackCount = 0;
    public int notNullCount = 0;
    public int loadError = 0;
    public int showCount = 0;
    public int showErrorCount = 0;
    public int showError = 0;
    // Counted by the ad code but not sent.
    public int closes = 0;
    public int clicks = 0;
    public int fallbacks = 0;
    public int showRequests = 0;

    /**
     * This must list every field; a field left out here keeps its old count across resets.
     */
    public void reset() {
        requestCount = 0;
        requestTime = 0;
        loadCount = 0;
        failedCount = 0;
        setCallbackCount = 0;
        notNullCount = 0;
        loadError = 0;
        showCount = 0;
        showErrorCount = 0;
        showError = 0;
        closes = 0;
        clicks = 0;
        fallbacks = 0;
        showRequests = 0;
    }
}
