/*
 * Draws the letters A to Z as a vertical strip, giving each letter an equal slice of the measured
 * height, and reports which letter the finger is over. onMeasure derives the slice height that
 * both onDraw and onTouchEvent use, so the drawing and the hit test stay aligned. A press or drag
 * updates pressIndex, redraws with that letter in white and notifies the registered listener.
 * Lifting the finger clears the highlight.
 */
package com.example.atom.bmobmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndexView extends View {

    // 索引表
    private String[] indexArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z"};
    private Paint paint;
    // 索引项的高度
    private int itemHeight;
    // 当前点中的索引项的位置
    private int pressIndex = -1;
    // view的宽度
    private int viewWidth;
    // view的高度
    private int viewHeight;
    private IndexChangeListener listener;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setTextSize(30);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < indexArray.length; i++) {
            if (pressIndex == i) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.GRAY);
            }
            //绘制文字
            String text = indexArray[i];
            Rect bound = new Rect();
            paint.getTextBounds(text, 0, 1, bound);
            int textWidth = bound.width();
            int textHeight = bound.height();
            // Centers each letter horizontally and puts its baseline half a text height below the
            // middle of its slice. With itemHeight 30 and a text height of 22, letter 0 sits at
            // baseline 26 and letter 1 at 56.
            canvas.drawText(text, viewWidth / 2 - textWidth / 2, itemHeight / 2
                    + textHeight / 2 + itemHeight * i, paint);

        }

    }

    //对控件大小进行设置
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置item的宽度
        viewWidth = getMeasuredWidth();
        //设置item的高度
        itemHeight = (int) (getMeasuredHeight() / indexArray.length);
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            //触屏与移动时
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps the finger's y to a slice by truncation: y 95 with itemHeight 30 gives 3,
                // the letter D.
                int index = (int) ((event.getY()) / itemHeight);
                try {
                    if (index != pressIndex) {
                        pressIndex = index;
                        invalidate();
                        // Positions below Z still update pressIndex but do not reach the listener.
                        // The catch prints any exception thrown by the lookup or the listener.
                        if (listener != null && pressIndex < indexArray.length) {
                            listener.onIndexChanged(pressIndex, indexArray[pressIndex]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //抬起时直接将选中项置为初始化状态
            case MotionEvent.ACTION_UP:
                pressIndex = -1;
                invalidate();
                break;
        }
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that follow the press.
        return true;
    }

    public void setOnIndexChangeListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    public interface IndexChangeListener {
        void onIndexChanged(int position, String indexChar);
    }
}
