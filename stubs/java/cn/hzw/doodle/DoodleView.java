/*
 * Stand-in for the Doodle library (cn.hzw.doodle), which no registry here serves: only what
 * CtrlActivity calls, written from its calls. The drawing surface: the picture fitted to the view, strokes drawn
 * onto the picture itself in the chosen colour.
 */
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.hzw.doodle.core.IDoodle;

public class DoodleView extends View implements IDoodle {
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final IDoodleListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix fit = new Matrix();
    private final Matrix toBitmap = new Matrix();
    private DoodleTouchDetector detector;

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.canvas = new Canvas(this.bitmap);
        this.listener = listener;
        paint.setColor(Color.RED);
        paint.setStrokeWidth(Math.max(4, bitmap.getWidth() / 40f));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        this.detector = detector;
    }

    /** Hand writing is the only shape drawn here. */
    public void setShape(DoodleShape shape) {
    }

    public void setColor(DoodleColor color) {
        paint.setColor(color.getColor());
    }

    /** Draws a stroke piece, given in view coordinates, onto the picture. */
    void line(float fromX, float fromY, float toX, float toY) {
        float[] p = {fromX, fromY, toX, toY};
        toBitmap.mapPoints(p);
        canvas.drawLine(p[0], p[1], p[2], p[3], paint);
        invalidate();
    }

    /** Hands the drawn picture to the listener's onSaved. */
    public void save() {
        listener.onSaved(this, bitmap, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        fit.invert(toBitmap);
        listener.onReady(this);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(bitmap, fit, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector != null && detector.onTouchEvent(event);
    }
}
