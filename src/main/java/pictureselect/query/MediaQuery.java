/*
 * Runs one content-resolver query built from a subclass's URI, columns, filter, arguments and sort
 * order. Each returned row becomes a MediaItem through the subclass's buildItem.
 */
package pictureselect.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import pictureselect.model.MediaItem;

import java.util.ArrayList;

public abstract class MediaQuery {
    private Context context;

    public MediaQuery(Context context) {
        this.context = context;
    }

    protected abstract Uri getContentUri();
    protected abstract MediaItem buildItem(Cursor cursor);
    public abstract String[] getProjection();
    protected abstract String getSelection();
    protected abstract String getSortOrder();
    protected abstract String[] getSelectionArgs();

    public ArrayList<MediaItem> queryAll(){
        ArrayList<MediaItem> dataList = new ArrayList<>();
        // Items keep the cursor's order, so the list is sorted as getSortOrder asks; a null cursor
        // or no rows yields an empty list, never null.
        Cursor cursor = context.getContentResolver().query(getContentUri(),getProjection(),getSelection(),getSelectionArgs(),getSortOrder());
        if (null != cursor){
            while (cursor.moveToNext()){
                MediaItem item = buildItem(cursor);
                dataList.add(item);
            }
            cursor.close();
        }

        return dataList;
    }

}
