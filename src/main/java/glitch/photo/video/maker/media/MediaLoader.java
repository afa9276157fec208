package glitch.photo.video.maker.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.model.Album;
import glitch.photo.video.maker.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all media item, stored in local storage
 */

public class MediaLoader {

    /**
     * helper method to find index of bucket name inside bucket collection
     *
     * @return -1 if not found, else the index of bucket
     */
    private static int indexOfAlbum(List<Album> albums, String name) {
        int i = -1;
        for (i = 0; i < albums.size(); i++) {
            // Linear, case-sensitive match, so the load does work in proportion to rows times
            // albums. Photos with no bucket name share one album named null.
            if (TextUtils.equals(albums.get(i).getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * method that load all media item
     *
     * @param context  To access content resolver
     * @param callback call back to pass the loaded result
     */
    public static void loadMedia(Context context, MediaLoadCallback callback) {
        List<MediaItem> mediaItems = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        // The all-photos album starts at 0 and is counted up for every row below.
        albums.add(new Album(context.getString(R.string.album_list_all_photos), 0));

        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID
        };
        // GIFs are left out by MIME type, and rows come newest first by date taken.
        String[] where = new String[]{MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension("gif")};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.MIME_TYPE + "!=?", where,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // No rows counts as a failure, and onMediaLoaded is then never called. Both callbacks run
        // on the calling thread.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            callback.onLoadFailed();
            return;
        }
        if (cursor.moveToFirst()) {
            int columnBucket = cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int columnData = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            int columnId = cursor
                    .getColumnIndex(MediaStore.Images.Media._ID);
            do {
                String folderName = cursor.getString(columnBucket);
                String path = cursor.getString(columnData);
                String id = cursor.getString(columnId);
                MediaItem item = new MediaItem();
                item.setBucketName(folderName);
                item.setPath(path);
                // The id is read as text and parsed, so a non-numeric value throws
                // NumberFormatException.
                item.setMediaId(Integer.valueOf(id));

                int albumIndex = indexOfAlbum(albums, folderName);
                if (albumIndex < 0) {
                    // New albums start at 1 because this row is their first item.
                    albums.add(new Album(folderName, 1));
                } else {
                    albums.get(albumIndex).incrementCount();
                }
                // Every row adds one here, so this total equals mediaItems.size().
                albums.get(0).incrementCount();
                mediaItems.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        callback.onMediaLoaded(mediaItems, albums);
    }
}
