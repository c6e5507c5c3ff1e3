/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. Passes the view's touches to the gesture listener.
 */
package cn.hzw.doodle;

import android.content.Context;
import android.view.MotionEvent;

public class DoodleTouchDetector {
    private final DoodleOnTouchGestureListener listener;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        this.listener = listener;
    }

    boolean onTouchEvent(MotionEvent event) {
        return listener.onTouch(event);
    }
}
