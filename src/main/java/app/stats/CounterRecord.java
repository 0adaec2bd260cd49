/*
 * Plain counters and a last time in milliseconds, all starting at zero.
 */
package app.stats;

public class CounterRecord {
    public int count = 0;

    public int drops = 0;

    public int hits = 0;

    public long lastTimeMillis = 0;

    public int misses = 0;
}
