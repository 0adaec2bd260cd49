// Stand-in for the ads SDK's BaseAdView (obfuscated name).
package c.c.b.d.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.RemoteException;
import android.view.View;

import c.c.b.d.a.y.a.AdLoads;
import c.c.b.d.a.y.a.j2;
import c.c.b.d.a.y.a.m0;
import c.c.b.d.k.a.he0;

/** A banner: a real View that loads through the stand-in plumbing and, once loaded, draws a plain bar marked "AD". */
public class k extends View {
    public final j2 a = new j2();
    public g size;
    public String adUnitId;
    public c_2 listener;
    public boolean loaded;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public k(Context context) {
        super(context);
    }

    public void setAdSize(g size) {
        // Can be set again here, while the SDK's AdView throws IllegalStateException when the ad
        // size, or likewise the ad unit id, is set a second time.
        this.size = size;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public g getAdSize() {
        return size;
    }

    // Load: the listener hears e() or c(error) on the main thread.
    public void a(f request) {
        if (a.i == null) {
            a.i = new m0();
            a.i.target = new AdLoads.Result() {
                @Override
                public void loaded() {
                    loaded = true;
                    invalidate();
                    if (listener != null) {
                        listener.e();
                    }
                }

                @Override
                public void failed(m error) {
                    if (listener != null) {
                        listener.c(error);
                    }
                }
            };
        }
        // The SDK's loadAd throws IllegalStateException when the ad size or ad unit id is unset;
        // here a null id fails with code 1 and a null size still loads.
        a.i.adUnitId = adUnitId;
        try {
            a.i.m3(request.a);
        } catch (RemoteException e) {
            he0.i("#007 Could not call remote method.", e);
        }
    }

    // Pause.
    public void b() {
        if (a.i != null) {
            a.i.paused = true;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (size == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(size.a * density), Math.round(size.b * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        paint.setColor(0xFFFFC107);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getHeight() * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("AD", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
    }
}
