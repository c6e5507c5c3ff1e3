/*
 * Loads images and then videos on whichever thread runs it, merges them into one list, and hands
 * that list to the callback if one was given.
 */
package pictureselect.task;

import android.content.Context;

import pictureselect.model.MediaItem;
import pictureselect.query.ImageQuery;
import pictureselect.query.VideoQuery;

import java.util.ArrayList;
import java.util.Collections;

public class AllMediaTask implements Runnable{
    private Context context;
    private ResultCallback callback;

    public AllMediaTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void run() {
        ImageQuery imageQuery = new ImageQuery(context);
        VideoQuery videoQuery = new VideoQuery(context);

        ArrayList<MediaItem> dataList = new ArrayList<>();

        ArrayList<MediaItem> imageItems = imageQuery.queryAll();
        if (imageItems.size() != 0){
            dataList.addAll(imageItems);
        }

        ArrayList<MediaItem> videoItems = videoQuery.queryAll();
        if (videoItems.size() != 0){
            dataList.addAll(videoItems);
        }

        // Each query sorts only its own rows, so the merged list is sorted again here by
        // MediaItem's natural ordering; MediaItem must implement Comparable for this call.
        Collections.sort(dataList);

        if (callback != null){
            callback.onResult(dataList);
        }
    }
}
