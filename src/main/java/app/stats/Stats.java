/*
 * Groups counters, timestamps and per-kind statistics objects, and offers a time conversion and a
 * combined count.
 */
package app.stats;

import app.ads.GameSetup;

import java.util.concurrent.TimeUnit;

public class Stats {
    public int errorCount = 0;
    public int eventCount = 0;
    public long firstSeen = 0;

    public final InterstitialStats frameStats = new InterstitialStats();

    public long lastSeen = 0;
    public String label = "";

    public final InterstitialStats loadStats = new InterstitialStats();

    public final NetworkStats networkStats = new NetworkStats();

    public final CounterRecord deviceStats = new CounterRecord();

    public int retryCount = 0;

    public long totalTime = 0;

    public int version = -1;

    public int warningCount = 0;

    public int dropCount = 0;

    // Values above one day are treated as timestamps and turned into elapsed time
    public static long toElapsedMillis(long millis) {
        if (millis > TimeUnit.DAYS.toMillis(1)) {
            return System.currentTimeMillis() - millis;
        }
        return millis;
    }

    /**
     * Adds this instance's frame show count and device drops to the load show count of the shared
     * GameSetup.stats, not to this instance's loadStats.
     */
    public int totalCount() {
        return this.frameStats.showCount + GameSetup.stats.loadStats.showCount + this.deviceStats.drops;
    }
}
