// Stand-in for androidx.core's ResourcesCompat (shrunk name b.f.c.b.j).
package b.f.c.b;

import android.content.Context;
import android.graphics.Typeface;

/** Loads font resources. */
public final class j {
    /** The Typeface of a font resource (getFont). */
    public static Typeface a(Context context, int fontRes) {
        // Needs API 26; androidx also loads fonts on older levels.
        return context.getResources().getFont(fontRes);
    }
}
