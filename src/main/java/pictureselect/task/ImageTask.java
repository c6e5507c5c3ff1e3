/*
 * Runs the image query on the calling thread and passes the resulting list, which may be empty, to
 * the callback; with a null callback the result is dropped.
 */
package pictureselect.task;

import android.content.Context;

import pictureselect.model.MediaItem;
import pictureselect.query.ImageQuery;

import java.util.ArrayList;

public class ImageTask implements Runnable {
    private Context context;
    private ResultCallback callback;

    public ImageTask(Context context, ResultCallback  callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ImageQuery query = new ImageQuery(context);
        ArrayList<MediaItem> dataList = query.queryAll();

        if (callback != null){
            callback.onResult(dataList);
        }
    }
}
