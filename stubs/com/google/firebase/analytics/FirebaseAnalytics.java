// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Logs each event and keeps it in events, in order, for the whole process. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Every event logged in this process. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        public Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Accepts any event name and only keeps the event in memory and the log, while Firebase
     * Analytics checks names and sends events to its service.
     */
    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? null : new Bundle(params);
        events.add(new Event(name, copy));
        Log.d("FirebaseAnalytics", name + " " + copy);
    }
}
