/*
 * Runnable that, when the shared text reference holds non-blank text, posts a reward notification
 * about half the time. The notification shows the trimmed text and a "TAKE PART" button.
 */
package app.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import app.achievements.Achievements;

import com.belritix.sky.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public final class NotificationUpdater implements Runnable {
    public final AtomicReference<String> textRef;
    public final Context context;
    public final NotificationManager manager;
    public final PendingIntent intent;

    @Override
    public final void run() {
        String text = textRef.get();
        // Null or whitespace-only text means nothing is posted.
        boolean hasText = text != null && text.trim().length() > 0;

        // nextBoolean gives about a one in two chance per run. A new Random is made on each run.
        if (hasText && new Random().nextBoolean()) {
            RemoteViews views = Achievements.buildRewardView(context);
            // The reference is read again here, so a value set by another thread since the check
            // is what gets shown.
            views.setCharSequence(R.id.notifyText, "setText", textRef.get().trim());
            views.setTextViewText(R.id.notifyButton, "TAKE PART");
            Achievements.postNotification(context, manager, intent, views);
        }
    }

    public NotificationUpdater(AtomicReference<String> textRef, Context context, NotificationManager manager, PendingIntent intent) {
        this.textRef = textRef;
        this.context = context;
        this.manager = manager;
        this.intent = intent;
    }
}
