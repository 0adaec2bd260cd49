/*
 * Handles a single callback and sets up every ad type in turn. It records timing in
 * GameSetup.gameStats, builds a fresh banner view on the owner, picks its unit id from
 * owner.bannerType, and attaches a retry listener. It then requests the banner, requests an
 * interstitial, and finally asks the application's app-open manager to load.
 */
package app.ads;

import android.app.Activity;

import app.stats.InterstitialStats;
import app.stats.Stats;

import com.belritix.sky.andr.MyApplication;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdLoader implements c.c.b.d.a.x.c_2 {
    public final AdManager owner;
    public final Activity activity;

    public AdLoader(AdManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void a(c.c.b.d.a.x.b_2 data) {
        Stats stats = GameSetup.gameStats;
        stats.totalTime = Stats.toElapsedMillis(stats.totalTime);
        stats.eventCount++;

        owner.adView = new c.c.b.d.a.i(owner.activity);
        owner.adView.setAdSize(c.c.b.d.a.g.h);
        // Each callback gets a new counter starting at 0, shared only with the listener created
        // below.
        AtomicInteger retryCounter = new AtomicInteger(0);
        // Any bannerType other than 1 to 5 leaves the unit id unset.
        switch (owner.bannerType.get().intValue()) {
            case 1:
                owner.adView.setAdUnitId("ca-app-pub-0000000000000000/1000000001");
                break;

            case 2:
                owner.adView.setAdUnitId("ca-app-pub-0000000000000000/1000000002");
                break;

            case 3:
                owner.adView.setAdUnitId("ca-app-pub-0000000000000000/1000000003");
                break;

            // Draws v from 0 to 9. For example, with midThreshold 3 and highThreshold 7, v 0–2
            // picks unit 1 (30%), 3–6 picks unit 2 (40%) and 7–9 picks unit 3. If midThreshold is
            // at least highThreshold, unit 2 is never chosen.
            case 4: {
                final String bannerId;
                int a = owner.midThreshold.get().intValue();
                int b = owner.highThreshold.get().intValue();
                Random r = new Random();
                int v = r.nextInt(10);
                if (v < a) {
                    bannerId = "ca-app-pub-0000000000000000/1000000001";
                } else {
                    if (v < b) {
                        bannerId = "ca-app-pub-0000000000000000/1000000002";
                    } else {
                        bannerId = "ca-app-pub-0000000000000000/1000000003";
                    }
                }
                owner.adView.setAdUnitId(bannerId);
            }
            break;

            // With highThreshold 4, v 0–3 picks unit 2 and v 4–9 picks unit 3. A threshold of 10
            // or more always picks unit 2.
            case 5: {
                Random r = new Random();
                final String bannerId;
                if (r.nextInt(10) < owner.highThreshold.get()) {
                    bannerId = "ca-app-pub-0000000000000000/1000000002";
                } else {
                    bannerId = "ca-app-pub-0000000000000000/1000000003";
                }
                owner.adView.setAdUnitId(bannerId);
            }
            break;
        }

        owner.adView.setAdListener(new AdLoadRetryListener(owner, retryCounter));

        InterstitialLoadCallback interstitialLoadCallback = new InterstitialLoadCallback(owner);

        c.c.b.d.a.f.a_2 builder = new c.c.b.d.a.f.a_2();
        // The banner request sets builder field l to 10000, while the interstitial request below
        // sets it to 17000.
        builder.a.l = 10000;
        c.c.b.d.a.f adRequest = new c.c.b.d.a.f(builder);
        // GameSetup.isTestDevice is overwritten on every callback from the built request.
        GameSetup.isTestDevice = adRequest.a.a(owner.activity);
        owner.adView.a(adRequest);

        c.c.b.d.a.f.a_2 interstitialAdBuilder = new c.c.b.d.a.f.a_2();
        interstitialAdBuilder.a.l = 17000;
        c.c.b.d.a.f interstitialAdRequest = new c.c.b.d.a.f(interstitialAdBuilder);
        InterstitialStats frame = stats.frameStats;
        // The count and timestamp are recorded before the interstitial request is sent, so they
        // mark the request rather than its result.
        frame.requestCount++;
        frame.requestTime = System.currentTimeMillis();
        c.c.b.d.a.z.a_2.a(
                owner.activity,
                "ca-app-pub-0000000000000000/1000000004",
                interstitialAdRequest,
                interstitialLoadCallback);
        // The cast requires the activity's application to be a MyApplication.
        MyApplication myApplication = (MyApplication) activity.getApplication();
        myApplication.appOpenAdManager.loadAd(myApplication.currentActivity);
    }
}
