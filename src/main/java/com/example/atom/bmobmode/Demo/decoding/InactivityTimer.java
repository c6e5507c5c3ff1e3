/*
 * Finishes the given activity once five minutes (300000 ms) pass with no call to onActivity; the
 * countdown starts in the constructor.
 */
package com.example.atom.bmobmode.Demo.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面长时间无操作时自动关闭。
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** 有操作时重新计时。 */
    public void onActivity() {
        // Removing first keeps at most one pending finish, so each call restarts the full delay;
        // shutdown must be called or the finish still fires later.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
