package com.facebook.drawee.a;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class a {
    private static a instance;
    private Set<Releasable> pendingReleasables = new HashSet<>();
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    // Posted when the set gets its first releasable; a releasable has nothing to call, so it empties the set.
    private Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            ensureOnUiThread();
            pendingReleasables.clear();
        }
    };

    public interface Releasable {
    }

    public void scheduleDeferredRelease(Releasable releasable) {
        ensureOnUiThread();
        // A releasable already in the set returns here, so it never posts again.
        if (!this.pendingReleasables.add(releasable)) {
            return;
        }
        // the first added releasable schedules the runnable
        if (this.pendingReleasables.size() == 1) {
            this.uiHandler.post(this.releaseRunnable);
        }
    }

    public void cancelDeferredRelease(Releasable releasable) {
        ensureOnUiThread();
        this.pendingReleasables.remove(releasable);
    }

    /**
     * Runs before every set access in this class, passing whether the caller is the main looper's
     * thread.
     */
    private static void ensureOnUiThread() {
        com.facebook.common.internal.Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread());
    }
}
