/*
 * Supplies the image-specific parts of a media query: the external images content URI, five
 * columns, a filter to JPEG and PNG, and newest-taken-first order. It also maps each cursor row to
 * a MediaItem, and the inherited queryAll calls these hooks and collects the results.
 */
package pictureselect.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import pictureselect.model.MediaItem;

public class ImageQuery extends MediaQuery {
    public ImageQuery(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
    @Override
    protected MediaItem buildItem(Cursor cursor) {
        MediaItem item = new MediaItem();

        // Each column read here must be listed in getProjection, because its index is looked up by
        // name in the returned cursor.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

        item.setPath(path);
        item.setMimeType(mimeType);
        item.setBucketId(bucketId);
        item.setBucketName(bucketName);
        item.setDateTaken(dateTaken);

        return item;
    }

    //查询字段
    @Override
    public String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN
        };
    }

    //selection
    @Override
    protected String getSelection() {
        // The two placeholders are bound, in order, to the two values from getSelectionArgs, so
        // adding a type needs both a new placeholder and a new argument.
        return MediaStore.Images.Media.MIME_TYPE+"=?"+" or "+MediaStore.Images.Media.MIME_TYPE+"=?";
    }

    //根据时间来排序
    @Override
    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.DATE_TAKEN + " desc";
    }

    //selectionArgs
    @Override
    protected String[] getSelectionArgs(){
        // Rows with any other MIME type, such as image/gif, are left out of the result.
        return new String[]{
                "image/jpeg",
                "image/png"
        };
    }
}
