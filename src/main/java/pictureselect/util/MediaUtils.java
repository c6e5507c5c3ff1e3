/*
 * Static helpers that classify a media item by its duration, read the default directory from the
 * shared config, and format a millisecond duration as a clock string.
 */
package pictureselect.util;

import pictureselect.config.PictureSelectConfig;
import pictureselect.model.MediaItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MediaUtils {
    // 3: video (has a duration), 2: image
    public static int getMediaType(MediaItem item) {
        return item.getDuration() > 0 ? 3 : 2;
    }

    public static String getDefaultDirectory() {
        return PictureSelectConfig.getInstance().getDefaultDirectory();
    }

    public static String formatDuration(long duration) {
        // Any duration of one second or less, including zero or negative, is shown as one second.
        if (duration <= 1000) {
            return "00:01";
        }
        Date date = new Date(duration);
        SimpleDateFormat simpleDateFormat;
        //1小时等于3600秒,1秒等于1000毫秒
        if (duration < 3600 * 1000) {
            simpleDateFormat = new SimpleDateFormat("mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        }
        // Formatting in UTC treats the Date as a plain time span, so 65000 ms gives "01:05" and
        // 3725000 ms gives "01:02:05" whatever the device time zone is.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }
}
