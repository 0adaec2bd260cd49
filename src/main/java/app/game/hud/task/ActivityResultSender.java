/*
 * Receives a result through c, casts it to an Intent and starts it for a result from the stored
 * activity.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Intent;

public final class ActivityResultSender implements c.c.b.d.o.f {
  public final Activity activity;

  public ActivityResultSender(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void c(Object result) {
    activity.startActivityForResult((Intent) result, 9005);
  }
}
