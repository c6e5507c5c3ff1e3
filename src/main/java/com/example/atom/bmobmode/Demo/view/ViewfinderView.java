/*
 * Draws a scan overlay over the camera preview: a centered square frame, four dim rectangles
 * covering the rest of the view, and a green outline. drawResultBitmap switches to the result
 * state, with a darker mask and the decoded image inside the frame. drawViewfinder switches back
 * to scanning. Both setters invalidate, so onDraw repaints with the new state.
 */
package com.example.atom.bmobmode.Demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：居中的正方形框，框外变暗；解码成功后在框内显示结果图。
 */
public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_MASK_COLOR = 0xb0000000;
    private static final int FRAME_COLOR = 0xff00c853;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 清除结果图，回到扫描状态。 */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void drawResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square is five eighths of the shorter side; on a 1080 by 1920 view, side is 675,
        // left is 202 and top is 622.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(resultBitmap != null ? RESULT_MASK_COLOR : MASK_COLOR);
        // The four rectangles, above, left, right and below, tile everything outside the frame
        // without overlapping it, so the frame area stays undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);
    }
}
