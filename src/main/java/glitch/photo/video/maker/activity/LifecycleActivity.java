/*
 * Base activity that lets other objects observe four lifecycle steps of a fragment activity. Each
 * overridden callback first runs the framework's own step and then calls the matching method on
 * each registered listener, in registration order. The listener list belongs to this activity
 * instance, so a listener only hears from the activities it was added to.
 */
package glitch.photo.video.maker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

public abstract class LifecycleActivity extends FragmentActivity {
    /**
     * Kept in registration order; addListener keeps duplicates out.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    public interface LifecycleListener {
        void onCreated(LifecycleActivity lifecycleActivity);

        void onDestroyed(LifecycleActivity lifecycleActivity);

        void onStarted(LifecycleActivity lifecycleActivity);

        void onStopped(LifecycleActivity lifecycleActivity);
    }

    /**
     * No-op implementation, so a listener can extend it and override only the callbacks it needs.
     */
    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onCreated(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onDestroyed(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onStarted(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onStopped(LifecycleActivity lifecycleActivity) {
        }
    }

    /**
     * contains compares with equals, so adding the same listener twice still gives one
     * notification per event.
     */
    public void addListener(LifecycleListener lifecycleListener) {
        if (!this.listeners.contains(lifecycleListener)) {
            this.listeners.add(lifecycleListener);
        }
    }

    public void removeListener(LifecycleListener lifecycleListener) {
        this.listeners.remove(lifecycleListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners must not call addListener or removeListener from inside a callback, because
        // changing the list while this for-each loop walks it makes the iterator throw
        // ConcurrentModificationException.
        for (LifecycleListener listener : this.listeners) {
            listener.onStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : this.listeners) {
            listener.onStopped(this);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A listener that a subclass adds in its own onCreate after calling super.onCreate misses
        // onCreated, since this loop has already run.
        for (LifecycleListener listener : this.listeners) {
            listener.onCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : this.listeners) {
            listener.onDestroyed(this);
        }
    }
}
