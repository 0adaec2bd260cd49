// Stand-in for the ads SDK's request converter (obfuscated name).
package c.c.b.d.a.y.a;

import android.content.Context;

/** Turns request data into what an ad manager loads; in-process that is the data itself. */
public class w3 {
    public static final w3 a = new w3();

    public g2 a(Context context, g2 request) {
        return request;
    }
}
