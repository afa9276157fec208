/*
 * Holds one gallery image's bucket name, file path and media id, and is Serializable.
 */
package glitch.photo.video.maker.model;

import java.io.Serializable;

/**
 * Item model for each media image
 */

public class MediaItem implements Serializable, Comparable {
    private String title;
    private String bucketName;
    private String path;
    private int mediaId;

    public String getBucketName() {
        return bucketName;
    }

    public void setMediaId(int id) {
        mediaId = id;
    }

    public void setBucketName(String value) {
        bucketName = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        path = value;
    }

    @Override
    public int compareTo(Object o) {

        MediaItem other = (MediaItem) o;
        if (other.title != null && title != null) {
            return other.title.compareTo(title);
        }
        return 0;
    }
}
