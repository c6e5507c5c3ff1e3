/*
 * A button the user can drag inside its parent while it still reports taps. On press it records
 * the raw screen position and stops the parent from intercepting touches. On each move it shifts
 * the button by the finger's change, clamped to the parent's width and to its height less a 60 dp
 * bottom strip. On release it calls OnClickCallback when the finger ended within 10 px of where it
 * went down.
 */
package com.example.atom.bmobmode.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class DragFloatActionButton extends Button {
    private int parentHeight;
    private int parentWidth;
    private ViewGroup parentView;
    /**
     * Raw screen coordinates of the press, compared with upRawX and upRawY on release to tell a
     * tap from a drag.
     */
    private int downRawX = 0;
    private int downRawY = 0;
    private int upRawX = 0;
    private int upRawY = 0;
    /**
     * Position of the last move that was applied, not of the last event, so small moves below the
     * slop add up.
     */
    private int lastX;
    private int lastY;
    /**
     * Minimum move, in pixels, before the button follows the finger.
     */
    private int touchSlop;
    private OnClickCallback clickListener;

    /**
     * This is an overload that takes OnClickCallback, not an override of View.setOnClickListener.
     * Taps are reported only through this callback.
     */
    public void setOnClickListener(OnClickCallback callback) {
        this.clickListener = callback;
    }

    public interface OnClickCallback {
        void onClick();
    }

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Layouts reach this constructor through the two-argument one; the one-argument
        // constructor leaves touchSlop 0, so any nonzero move starts a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        // Masking removes the pointer index bits, so the switch sees only the base action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                lastX = rawX;
                downRawX = lastX;
                lastY = rawY;
                downRawY = lastY;
                if (parent != null) {
                    // Stops a scrolling parent from taking over the gesture mid-drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                    // The parent is cast to ViewGroup. Its size is measured once per press and
                    // used to clamp the whole drag.
                    parentView = (ViewGroup) parent;
                    parentWidth = parentView.getWidth();
                    parentHeight = parentView.getHeight();

                }
                break;
            case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                // Screen coordinates are normally non-negative, so this is the plain difference.
                // For example, down at (100,200) and up at (108,195) gives totalX 8 and totalY -5.
                int totalX = Math.abs(upRawX) - Math.abs(downRawX);
                int totalY = Math.abs(upRawY) - Math.abs(downRawY);
                // Uses the larger axis, 8 in that example. 8 ≤ 10, so the release counts as a tap
                // even if the button was dragged away and back.
                int moveDistance = Math.max(Math.abs(totalX), Math.abs(totalY));

                // 位移不超过10像素时视为点击
                if (moveDistance <= 10 && clickListener != null) {
                    clickListener.onClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the last applied position. With a slop of 16, three 5 px steps
                // give distances of 5, 10 and 15, which are all skipped, and the fourth step gives
                // 20 and moves the button.
                int dx = rawX - lastX;
                int dy = rawY - lastY;

                float x = getX() + dx;
                float y = getY() + dy;

                // Euclidean length, truncated to an int.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance == 0 || distance < touchSlop) {// 判断位移是不是太小，不足以触发拖动行为，是的话不执行接下来
                    break;
                }

                // 检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                // 底部预留60dp
                double bottomReserve = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                // Keeps y between 0 and parentHeight minus the button's height minus that reserve.
                y = y < 0 ? 0 : (float) (y > parentHeight - getHeight() - bottomReserve ? parentHeight - getHeight() - bottomReserve : y);

                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                break;
        }
        // Consumes every event, so View's own click handling never runs.
        return true;
    }
}
