/*
 * Rotates a view in three legs during one run. It turns from the start angle to the end angle in
 * the first quarter, from the end angle to the middle angle in the middle half, and back to the
 * start angle in the last quarter. Absolute pivots are set in the constructor. initialize resolves
 * every pivot type against the view and parent sizes. Each frame scales the pivot by the
 * animation's scale factor.
 */
package com.example.atom.bmobmode.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕着矩形的中心点旋转的动画；
 *  1、可以自定义旋转的中心点
 *  2、可以自定义旋转的起始角度；
 */
public class PivotRotateAnimation  extends  Animation{

    //起始角度；
    private float fromDegrees;
    private float toDegrees;
    private  float midDegrees;
    //旋转中心点；
    private float pivotX;
    private float pivotY;

    private int pivotXType;
    private int pivotYType;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    public  PivotRotateAnimation(float fromDegrees,float toDegrees,float midDegrees,
                                 int pivotXType,float pivotXValue,int pivotYType,float pivotYValue){

        this.pivotXType = Animation.ABSOLUTE;
        this.pivotYType = Animation.ABSOLUTE;

        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.midDegrees = midDegrees;
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;

        initPivot();

    }

    /**
     * Absolute pivots are usable before initialize runs; relative types stay at 0 until initialize
     * resolves them.
     */
    private void initPivot(){
        if (pivotXType == Animation.ABSOLUTE) {
            pivotX = pivotXValue;
        }
        if (pivotYType == Animation.ABSOLUTE) {
            pivotY = pivotYValue;
        }
    }



    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // 前1/4：from -> to，中间一半：to -> mid，后1/4：mid -> from
        float degrees;
        // With from 0, to 90 and mid 45: at t 0.125 the angle is 0 + 360 × 0.125 = 45, and at t
        // 0.25 it reaches 90.
        if (interpolatedTime <= 1 / 4f) {
            float dx = 4 * (toDegrees - fromDegrees);
            float dy = 1f;
            degrees = fromDegrees + dx*interpolatedTime / dy;
        } else if (interpolatedTime > 1 / 4f
                && interpolatedTime < 3/4f) {
            float dx = 2 * (midDegrees - toDegrees);
            float dy = 1f;
            // With the same angles, at t 0.5 the angle is 90 + (−90) × 0.25 = 67.5, which
            // approaches 45 as t nears 0.75.
            degrees = toDegrees + dx * (interpolatedTime-1/4f) / dy;
        }else {
            float dx = 4 * (fromDegrees - midDegrees);
            float dy = 1;
            // At t 0.75 this gives 45, and at t 1 it gives 45 + (−180) × 0.25 = 0, back at the
            // start angle.
            degrees = midDegrees + dx * (interpolatedTime-3/4f) / dy;
        }
        System.out.println("degrees="+degrees);
        float scale = getScaleFactor();
        // A pivot of exactly (0,0) uses the pivot-free setRotate, which turns around the view's
        // top-left corner.
        if ((pivotX == 0.0f) && (pivotY == 0.0f)) {
            t.getMatrix().setRotate(degrees);
        } else {
            t.getMatrix().setRotate(degrees, pivotX * scale, pivotY * scale);
        }

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize turns relative fractions into pixels, for example 0.5 relative to a width of
        // 200 gives 100; absolute values pass through.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}
