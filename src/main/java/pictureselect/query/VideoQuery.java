/*
 * Supplies the video-specific parts of a media query: the external video content URI, six columns
 * including duration, no filter, and newest-taken-first order. Rows become MediaItems that, unlike
 * image items, carry a duration, which MediaUtils.getMediaType uses to tell videos from images.
 */
package pictureselect.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import pictureselect.model.MediaItem;

public class VideoQuery extends MediaQuery {
    public VideoQuery(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
    @Override
    protected MediaItem buildItem(Cursor cursor) {
        MediaItem item = new MediaItem();

        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        // Duration is read as an int; any value above zero makes getMediaType report this item as
        // 3.
        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));

        item.setPath(path);
        item.setMimeType(mimeType);
        item.setBucketId(bucketId);
        item.setBucketName(bucketName);
        item.setDuration(duration);
        item.setDateTaken(dateTaken);

        return item;
    }

    @Override
    public String[] getProjection() {
        // Column order here does not matter to buildItem, which looks columns up by name, but
        // every column it reads must be listed.
        return new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN
        };
    }

    @Override
    protected String getSelection() {
        // A null selection together with the null arguments below returns every row under the
        // video URI, whatever its MIME type.
        return null;
    }

    //根据时间来排序
    @Override
    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.DATE_TAKEN + " desc";
    }

    @Override
    protected String[] getSelectionArgs(){
        return null;
    }
}
