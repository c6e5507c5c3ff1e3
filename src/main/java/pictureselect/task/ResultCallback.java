/*
 * Receives the list of media items a task loaded, on the thread that ran the task.
 */
package pictureselect.task;

import pictureselect.model.MediaItem;

import java.util.ArrayList;

public interface ResultCallback {
    void onResult(ArrayList<MediaItem> data);
}
