/*
 * Listens to events from the manager's adView. It logs them, rebuilds and reloads the view once
 * after a qualifying load failure, and after a load attaches the view to the activity window and
 * records its measured size. The AdManager and the retry counter are passed in by the caller. The
 * counter limits the rebuild to one attempt for as long as it stays above zero. The static
 * AdManager.loadStage decides whether the loaded view is added as a window or handed to adView.b()
 * instead.
 */
package app.ads;

import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class AdLoadRetryListener extends c.c.b.d.a.c_2 {
    public final AdManager manager;
    /**
     * c() retries only while this counter reads 0, and it raises the counter before rebuilding, so
     * a failure of the rebuilt view does not start another retry.
     */
    public final AtomicInteger retryCount;

    public AdLoadRetryListener(AdManager manager, AtomicInteger retryCount) {
        this.manager = manager;
        this.retryCount = retryCount;
    }

    @Override
    public void b() {
        Log.d("AdManager.adView", "AdClosed");
    }

    @Override
    public void c(c.c.b.d.a.m error) {
        Log.d("AdManager.adView", "AdFailedToLoad");
        // Retry once with a fresh banner when there was no fill
        if (error.a == 3 && manager.bannerType.get().longValue() == 5L && retryCount.get() == 0) {
            retryCount.incrementAndGet();
            // The unit id is read before adView is replaced, so the choice below depends on the
            // unit the failed view used.
            String id = manager.adView.getAdUnitId();
            manager.adView = new c.c.b.d.a.i(manager.activity);
            manager.adView.setAdSize(c.c.b.d.a.g.h);
            String unitId = "ca-app-pub-0000000000000000/0000000001";
            c.c.b.d.a.k view;
            // If the failed view already used the first unit, the second unit is taken. Otherwise
            // the first unit is kept when nextInt(10), which gives 0..9, is below highThreshold.
            // With the default of 8, values 0..7 keep it (80%) and 8..9 switch to the second unit.
            if (!"ca-app-pub-0000000000000000/0000000001".equals(id)) {
                int high = manager.highThreshold.get().intValue();
                if (new Random().nextInt(10) < high) {
                    view = manager.adView;
                } else {
                    view = manager.adView;
                    unitId = "ca-app-pub-0000000000000000/0000000002";
                }
            } else {
                view = manager.adView;
                unitId = "ca-app-pub-0000000000000000/0000000002";
            }
            view.setAdUnitId(unitId);
            // The same listener is reattached so the rebuilt view reports back here, where
            // retryCount now blocks any further retry.
            manager.adView.setAdListener(this);
            c.c.b.d.a.f.a_2 builder = new c.c.b.d.a.f.a_2();
            // The value set on builder.a.l before the request is built is 10000 here; loadBoxAd
            // uses 20000 for the same field.
            builder.a.l = 10000;
            c.c.b.d.a.f request = new c.c.b.d.a.f(builder);
            manager.adView.a(request);
        }
    }

    @Override
    public void e() {
        // This block runs only while viewSize is still the empty array from the AdManager
        // constructor. Once the layout callback replaces it with a two-element array, later loads
        // skip both the size capture and the window add.
        if (manager.viewSize.length == 0) {
            manager.adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the size is captured on the first
                    // layout pass only.
                    AdLoadRetryListener.this.manager.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    c.c.b.d.a.g adSize = AdLoadRetryListener.this.manager.adView.getAdSize();
                    AdManager owner = AdLoadRetryListener.this.manager;
                    int[] viewSize = new int[2];
                    owner.viewSize = viewSize;
                    if (adSize != null) {
                        viewSize[0] = adSize.a;
                        // Width is kept and height is scaled by GameSetup.uiScale. If getAdSize()
                        // is null, viewSize stays {0, 0} but is non-empty, so e() does not run
                        // this block again.
                        viewSize[1] = (int) (GameSetup.uiScale * adSize.b);
                    }
                }
            });
            String message;
            // Below stage 3 the view is added to the activity's window manager, anchored at the
            // bottom and wrapped to its content. At stage 3 or higher it is passed to adView.b()
            // and not added.
            if (AdManager.loadStage.get() < 3) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.systemUiVisibility = 4098;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.flags = 808;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.windowAnimations = 0;
                this.manager.activity.getWindowManager().addView(this.manager.adView, layoutParams);
                message = "add View";
            } else {
                this.manager.adView.b();
                message = "skip add View";
            }
            Log.d("AdManager.adView", message);
            Log.d("AdManager.adView", "AdLoaded");
        }
    }

    @Override
    public void f() {
        Log.d("AdManager.adView", "AdOpened");
    }
}
