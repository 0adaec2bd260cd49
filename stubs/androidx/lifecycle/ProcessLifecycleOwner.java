// Stand-in for androidx lifecycle-process's ProcessLifecycleOwner (androidx.lifecycle.ProcessLifecycleOwner).
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lifecycle of the whole app: created at once, ON_START when the first activity starts,
 * ON_STOP when the last one stops. Observers hear it through lifecycle-common's Lifecycling, which
 * runs an observer's generated adapter (class name + _LifecycleAdapter) when it has one.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;

    private final Application application;
    private final ProcessLifecycle lifecycle = new ProcessLifecycle(this);
    private int startedActivities;

    /** The owner for the running Application (it is called from Application.onCreate, with no context). */
    public static synchronized LifecycleOwner get() {
        Application application = ActivityThread.currentApplication();
        // One owner per Application: under a test host each test brings a new one.
        if (instance == null || instance.application != application) {
            instance = new ProcessLifecycleOwner(application);
        }
        return instance;
    }

    private ProcessLifecycleOwner(Application application) {
        this.application = application;
        lifecycle.move(Lifecycle.Event.ON_CREATE);
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityCounter());
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Counts the started activities. */
    private final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (startedActivities == 1) {
                lifecycle.move(Lifecycle.Event.ON_START);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            // ON_STOP is sent as soon as the count reaches zero, and ON_RESUME and ON_PAUSE are
            // never sent. androidx sends pause and stop only after a short delay, so a quick
            // activity restart does not trigger them there.
            if (startedActivities == 0) {
                lifecycle.move(Lifecycle.Event.ON_STOP);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** A small lifecycle registry (lifecycle-runtime's is in an AAR): keeps the state and brings each observer to it. */
    private static final class ProcessLifecycle extends Lifecycle {
        private final LifecycleOwner owner;
        private final Map<LifecycleObserver, ObserverState> observers = new LinkedHashMap<>();
        private State state = State.INITIALIZED;

        ProcessLifecycle(LifecycleOwner owner) {
            this.owner = owner;
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) {
                return;
            }
            ObserverState entry = new ObserverState(Lifecycling.lifecycleEventObserver(observer));
            observers.put(observer, entry);
            entry.moveTo(owner, state);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void move(Event event) {
            state = event.getTargetState();
            for (ObserverState entry : new ArrayList<>(observers.values())) {
                entry.moveTo(owner, state);
            }
        }
    }

    /** An observer and the state it has been told of. */
    private static final class ObserverState {
        private final LifecycleEventObserver observer;
        private Lifecycle.State state = Lifecycle.State.INITIALIZED;

        ObserverState(LifecycleEventObserver observer) {
            this.observer = observer;
        }

        void moveTo(LifecycleOwner owner, Lifecycle.State target) {
            while (state.compareTo(target) < 0) {
                Lifecycle.Event event = Lifecycle.Event.upFrom(state);
                state = event.getTargetState();
                observer.onStateChanged(owner, event);
            }
            while (state.compareTo(target) > 0) {
                Lifecycle.Event event = Lifecycle.Event.downFrom(state);
                state = event.getTargetState();
                observer.onStateChanged(owner, event);
            }
        }
    }
}
