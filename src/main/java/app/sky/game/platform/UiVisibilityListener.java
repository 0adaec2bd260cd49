/*
 * Registered as a visibility listener, it calls MainActivity.hideSystemUi whenever a change clears
 * the fullscreen flag; changes that keep the flag set are ignored.
 */
package app.sky.game.platform;

import android.view.View;

import com.belritix.sky.andr.MainActivity;

/**
 * Hides the system bars again when a swipe has brought them back.
 */
public class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MainActivity activity;

    public UiVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.hideSystemUi();
        }
    }
}
