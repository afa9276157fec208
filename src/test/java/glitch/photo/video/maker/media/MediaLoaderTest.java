/*
 * Runs MediaLoader.loadMedia against a fake media provider that answers every query with fixed
 * rows, and checks what reaches the callback. The tests cover grouping photos into albums after a
 * leading "All photos" entry, reporting failure when there are no rows, and merging photos whose
 * folder name is null into one album. giveMediaStore must be called before loadMedia so that the
 * provider is registered and holds that test's rows.
 */
package glitch.photo.video.maker.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import glitch.photo.video.maker.model.Album;
import glitch.photo.video.maker.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {

    /** Stands in for the device's media provider: answers every query with the rows given. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static so that the provider instance built by Robolectric sees the rows set by
         * giveMediaStore; each test replaces them.
         */
        public static Object[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the projection the loader asks for, so each row's values must be
            // in that projection's order, and a row of a different length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Records whichever callback fires; a callback that never fires leaves its fields null or
     * false.
     */
    private static class Result implements MediaLoadCallback {
        boolean failed;
        List<MediaItem> items;
        List<Album> albums;

        @Override
        public void onLoadFailed() {
            failed = true;
        }

        @Override
        public void onMediaLoaded(List<MediaItem> mediaItems, List<Album> albums) {
            this.items = mediaItems;
            this.albums = albums;
        }
    }

    public static void giveMediaStore(Object[]... rows) {
        FakeMediaProvider.rows = rows;
        // Registers the fake under the media store's authority, so the loader's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void groupsPhotosIntoAlbumsWithCounts() {
        // Rows come back in the order given, so c2 is the first item. Albums follow "All photos"
        // (3) in order of first appearance: Camera (2), then Download (1).
        giveMediaStore(new Object[]{"Camera", "/sdcard/DCIM/c2.jpg", "3"},
                new Object[]{"Download", "/sdcard/Download/d1.png", "2"},
                new Object[]{"Camera", "/sdcard/DCIM/c1.jpg", "1"});
        Result result = new Result();

        MediaLoader.loadMedia(RuntimeEnvironment.getApplication(), result);

        assertEquals(3, result.items.size());
        assertEquals("/sdcard/DCIM/c2.jpg", result.items.get(0).getPath());
        assertEquals(3, result.albums.size());
        assertEquals("All photos", result.albums.get(0).getName());
        assertEquals(3, result.albums.get(0).getCount());
        assertEquals("Camera", result.albums.get(1).getName());
        assertEquals(2, result.albums.get(1).getCount());
        assertEquals("Download", result.albums.get(2).getName());
        assertEquals(1, result.albums.get(2).getCount());
    }

    @Test
    public void noRowsReportsFailure() {
        giveMediaStore();
        Result result = new Result();

        MediaLoader.loadMedia(RuntimeEnvironment.getApplication(), result);

        // With an empty cursor only onLoadFailed runs, so albums is never set.
        assertTrue(result.failed);
        assertNull(result.albums);
    }

    @Test
    public void photosWithNoFolderNameShareOneAlbum() {
        giveMediaStore(new Object[]{null, "/sdcard/a.jpg", "2"}, new Object[]{null, "/sdcard/b.jpg", "1"});
        Result result = new Result();

        MediaLoader.loadMedia(RuntimeEnvironment.getApplication(), result);

        // Two null folder names count as one album: "All photos" plus a null-named album holding
        // both photos.
        assertEquals(2, result.albums.size());
        assertNull(result.albums.get(1).getName());
        assertEquals(2, result.albums.get(1).getCount());
    }
}
