// Stand-in for the ads SDK's AdView (obfuscated name).
package c.c.b.d.a;

import android.content.Context;

/** The banner view the game creates. */
public class i extends k {
    public i(Context context) {
        super(context);
    }
}
