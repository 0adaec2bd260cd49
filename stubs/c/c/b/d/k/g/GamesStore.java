// Stand-in for the games services' server side: the player's state, kept in the app's files.
package c.c.b.d.k.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Sign-in, achievements and leaderboard scores in shared preferences, snapshots as files under
 * files/snapshots. Incremental achievements and their total steps come from
 * achievement_steps.properties beside this class (on the class path).
 */
public final class GamesStore {
    private static final String SIGNED_IN = "signed_in";
    private static final String STEPS = "achievement_steps/";
    private static final String UNLOCKED = "achievement_unlocked/";
    private static final String SCORE = "leaderboard/";
    private static Map<String, Integer> totalSteps;

    public final Context context;
    private final SharedPreferences prefs;

    public GamesStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("games_services", Context.MODE_PRIVATE);
    }

    public boolean signedIn() {
        synchronized (GamesStore.class) {
            return prefs.getBoolean(SIGNED_IN, false);
        }
    }

    public void signIn() {
        synchronized (GamesStore.class) {
            prefs.edit().putBoolean(SIGNED_IN, true).apply();
        }
    }

    /** Every achievement the player has (the incremental ones and any other touched). */
    public List<c.c.b.d.j.r.a_2> achievements() {
        synchronized (GamesStore.class) {
            TreeSet<String> ids = new TreeSet<>(totalSteps().keySet());
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(STEPS)) {
                    ids.add(key.substring(STEPS.length()));
                } else if (key.startsWith(UNLOCKED)) {
                    ids.add(key.substring(UNLOCKED.length()));
                }
            }
            List<c.c.b.d.j.r.a_2> list = new ArrayList<>();
            for (String id : ids) {
                int state = prefs.getBoolean(UNLOCKED + id, false)
                        ? c.c.b.d.j.r.a_2.UNLOCKED : c.c.b.d.j.r.a_2.REVEALED;
                list.add(new c.c.b.d.j.r.a_2(id, state));
            }
            return list;
        }
    }

    public void unlock(String id) {
        synchronized (GamesStore.class) {
            prefs.edit().putBoolean(UNLOCKED + id, true).apply();
        }
    }

    /** Adds steps to an incremental achievement; it unlocks on reaching its total. Gives whether it is unlocked. */
    public boolean increment(String id, int steps) {
        if (steps < 0) {
            throw new IllegalArgumentException("Steps must not be negative: " + steps);
        }
        synchronized (GamesStore.class) {
            Integer total = totalSteps().get(id);
            if (total == null) {
                throw new IllegalArgumentException("Not an incremental achievement: " + id);
            }
            if (prefs.getBoolean(UNLOCKED + id, false)) {
                return true;
            }
            int reached = (int) Math.min((long) prefs.getInt(STEPS + id, 0) + steps, total);
            boolean unlocked = reached >= total;
            prefs.edit().putInt(STEPS + id, reached).putBoolean(UNLOCKED + id, unlocked).apply();
            return unlocked;
        }
    }

    /** The player's best score on a leaderboard, or null. */
    public Long score(String leaderboardId) {
        synchronized (GamesStore.class) {
            return prefs.contains(SCORE + leaderboardId) ? prefs.getLong(SCORE + leaderboardId, 0) : null;
        }
    }

    /** Keeps the score when it beats the player's best. */
    public void submit(String leaderboardId, long score) {
        synchronized (GamesStore.class) {
            Long best = score(leaderboardId);
            if (best == null || score > best) {
                prefs.edit().putLong(SCORE + leaderboardId, score).apply();
            }
        }
    }

    /** Folder of committed snapshots, one file per unique name. */
    public File snapshots() {
        return new File(context.getFilesDir(), "snapshots");
    }

    /** Folder of the working copies of open snapshots. */
    public File openSnapshots() {
        return new File(context.getCacheDir(), "snapshots");
    }

    public static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static synchronized Map<String, Integer> totalSteps() {
        if (totalSteps == null) {
            Map<String, Integer> steps = new HashMap<>();
            Properties values = new Properties();
            try (InputStream in = GamesStore.class.getResourceAsStream("achievement_steps.properties")) {
                if (in == null) {
                    Log.w("GamesStore", "achievement_steps.properties is not on the class path");
                } else {
                    values.load(in);
                }
            } catch (IOException e) {
                Log.w("GamesStore", e);
            }
            for (String id : values.stringPropertyNames()) {
                steps.put(id, Integer.valueOf(values.getProperty(id).trim()));
            }
            totalSteps = steps;
        }
        return totalSteps;
    }
}
