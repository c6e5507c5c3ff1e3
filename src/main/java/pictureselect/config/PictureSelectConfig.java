/*
 * Gives the whole app one shared settings object; the photo directory is the public DCIM folder on
 * shared storage, looked up again on each call.
 */
package pictureselect.config;

import android.os.Environment;

/**
 * 选图的设置，全局一份。
 */
public class PictureSelectConfig {
    private static final PictureSelectConfig instance = new PictureSelectConfig();

    public static PictureSelectConfig getInstance() {
        return instance;
    }

    /**
     * 拍照保存的目录
     */
    public String getDefaultDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }
}
