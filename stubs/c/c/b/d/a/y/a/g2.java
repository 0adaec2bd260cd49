// Stand-in for the ads SDK's ad request data (obfuscated name).
package c.c.b.d.a.y.a;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

/** What an ad request carries: its timeout and the test devices it names. */
public class g2 {
    // Request timeout in ms; 0 = none.
    public int l;
    public final Set<String> testDevices = new HashSet<>();

    // Is this device one of the request's test devices?
    public boolean a(Context context) {
        return testDevices.contains(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
