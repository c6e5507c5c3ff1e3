package pictureselect.model;

/**
 * One picture or video on the device, as its query read it. Sorts newest first by date taken.
 */
public class MediaItem implements Comparable<MediaItem> {
    private String path, mimeType, bucketName;
    private int bucketId;
    private long dateTaken;
    //毫秒，图片为0
    private int duration;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public void setBucketId(int bucketId) { this.bucketId = bucketId; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    @Override
    public int compareTo(MediaItem other) {
        // The arguments are swapped to sort newest first. Long.compare avoids the overflow that a
        // subtraction cast to int could give.
        return Long.compare(other.dateTaken, dateTaken);
    }
}
