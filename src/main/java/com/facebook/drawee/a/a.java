package com.facebook.drawee.a;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class a {
    private static a a;
    private Set<a_2> b = new HashSet<>();
    private Handler c_3 = new Handler(Looper.getMainLooper());
    // Posted when the set gets its first listener; a listener has nothing to call, so it empties the set.
    private Runnable d = new Runnable() {
        @Override
        public void run() {
            a();
            b.clear();
        }
    };

    public interface a_2 {
    }

    public void a(a_2 listener) {
        a();
        // A listener already in the set returns here, so it never posts again.
        if (!this.b.add(listener)) {
            return;
        }
        // the first added listener schedules the runnable
        if (this.b.size() == 1) {
            this.c_3.post(this.d);
        }
    }

    public void b(a_2 listener) {
        a();
        this.b.remove(listener);
    }

    /**
     * Runs before every set access in this class, passing whether the caller is the main looper's
     * thread.
     */
    private static void a() {
        com.facebook.common.internal.Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread());
    }
}
