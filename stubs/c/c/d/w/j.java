// Stand-in for Firebase Remote Config (shrunk name c.c.d.w.j).
package c.c.d.w;

import android.util.Log;

import c.c.b.d.o.i;
import c.c.d.w.q.ConfigCache;
import c.c.d.w.q.k;
import c.c.d.w.q.m;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Properties;

/**
 * The remote config of the process. A fetch reads remote_config_values.properties beside this
 * class (on the class path) in place of the server; activating makes those values the ones the
 * get-parameter handler g answers from first. No defaults are set (g.d stays empty), so a key the file lacks gives
 * the SDK's default: 0 or empty.
 */
public final class j {
    private static j instance;

    public final m g = new m(new ConfigCache(), new ConfigCache());

    /** The instance. */
    public static synchronized j c() {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }

    /** Fetch and activate: Task<Boolean>, true when the activated values changed. */
    public i b() {
        i task = new i();
        try {
            k fetched = fetch();
            k active = g.c_4.get();
            g.c_4.put(fetched);
            task.setResult(active == null || !active.b.toString().equals(fetched.b.toString()));
        } catch (Exception e) {
            Log.w("RemoteConfig", e);
            task.setException(e);
        }
        return task;
    }

    private static k fetch() throws Exception {
        Properties values = new Properties();
        try (InputStream in = j.class.getResourceAsStream("remote_config_values.properties")) {
            if (in == null) {
                throw new IllegalStateException("remote_config_values.properties is not on the class path");
            }
            values.load(in);
        }
        JSONObject configs = new JSONObject();
        for (String key : values.stringPropertyNames()) {
            configs.put(key, values.getProperty(key).trim());
        }
        return new k(configs);
    }
}
