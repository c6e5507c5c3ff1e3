/*
 * Stand-in for the multi-image-selector library (me.nereo.multi_image_selector), which no registry
 * here serves: only what CtrlActivity calls. It opens MultiImageSelectorActivity, which returns the
 * chosen paths in the result extra "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {
    private boolean showCamera;
    private int count = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Several pictures may be chosen (the only mode here). */
    public MultiImageSelector multi() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class)
                .putExtra("show_camera", showCamera).putExtra("max_select_count", count), requestCode);
    }
}
