/*
 * Five public counters, all starting at zero, with no reset method of their own.
 */
package app.stats;

/**
 * Counters of the rewarded ad unit, sent by MainActivity on destroy.
 */
public class NetworkStats {
    public int requestCount = 0;
    public int loadCount = 0;
    public int failedCount = 0;
    public int showCount = 0;
    public int rewardCount = 0;
}
