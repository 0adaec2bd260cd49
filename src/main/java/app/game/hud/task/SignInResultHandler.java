/*
 * On success, casts the received object to an Intent and starts it for a result under request code
 * 9004.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Intent;

public final class SignInResultHandler implements c.c.b.d.o.f {

    public final Activity activity;

    public SignInResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(Object obj) {
        activity.startActivityForResult((Intent) obj, 9004);
    }
}
