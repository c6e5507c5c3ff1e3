/*
 * Spins a view one full turn about its vertical axis over 500 ms, building a 3D matrix for each
 * frame with a graphics Camera.
 */
package com.example.atom.bmobmode;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴翻转一周的立体动画；
 *  1、旋转中心点由构造参数给出
 *  2、reverse 为 true 时翻转中先远离再拉近
 */
public class FlipAnimation extends Animation {

    //旋转中心点；
    private float centerX;
    private float centerY;
    private boolean reverse;
    private Camera camera = new Camera();

    public FlipAnimation(float centerX, float centerY, boolean reverse) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;
        setDuration(500);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 -> 360 度；reverse 时纵深在中点最远，两端归零
        float depth = reverse ? 400 * (0.5f - Math.abs(interpolatedTime - 0.5f)) : 0;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0.0f, 0.0f, depth);
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the center to the origin before the rotation and back after it makes the view
        // turn about centerX, centerY rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
