/*
 * Decodes an image URI on a background thread, rotated to its stored orientation and scaled within
 * a square bound, and writes it to an app-private file. decodeAndSave runs in doInBackground and
 * keeps the bitmap in a field. notifyResult then runs on the main thread and hands that bitmap to
 * the callback, or recycles it when there is no callback.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;

import glitch.photo.video.maker.media.BitmapUtils;

public class SaveImageTask extends AsyncTask<Void, Integer, Void> {

    private Context context;
    private Bitmap bitmap;
    private Uri sourceUri;
    private String outputName;
    private int maxSize;
    private SaveCallback callback;
    private int orientation;

    public SaveImageTask(Context context, Uri sourceUri, String outputName, int maxSize, SaveCallback callback) {
        this.context = context;
        this.sourceUri = sourceUri;
        this.outputName = outputName;
        this.maxSize = maxSize;
        this.callback = callback;
        this.orientation = 0;
    }

    /**
     * Takes the MediaStore orientation column when the query returns exactly one row. A null
     * cursor falls back to the EXIF tag only when the path has the given prefix, mapping the 90,
     * 180 and 270 tags to degrees. Any other tag, any error or any other row count gives 0.
     */
    private int readOrientation(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor == null) {
            if (uri.getPath().startsWith("content://")) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                    }
                } catch (Exception ex) {

                }
            }

            return 0;
        } else {
            if (cursor.getCount() != 1) {
                cursor.close();
                return 0;
            }

            cursor.moveToFirst();
            int orientation = cursor.getInt(0);
            cursor.close();
            return orientation;
        }
    }

    protected Void decodeAndSave(Void... params) {
        try {
            int orientation = readOrientation(context, sourceUri);
            int optimalMaxSize = maxSize;

            // Grow the target size until the decoded width is even
            do {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }

                if (orientation != 0) {
                    // Recorded only when a rotation is applied, so the callback receives 0
                    // otherwise.
                    this.orientation = orientation;
                    // Picasso's synchronous get is used, which is why this runs off the main
                    // thread.
                    bitmap = Picasso.with(context).load(sourceUri)
                            .resize(optimalMaxSize, optimalMaxSize)
                            .centerInside()
                            .rotate((float)orientation)
                            .get();
                } else {
                    bitmap = Picasso.with(context).load(sourceUri)
                            .resize(optimalMaxSize, optimalMaxSize)
                            .centerInside()
                            .get();
                }

                ++optimalMaxSize;
            } while (bitmap != null && bitmap.getWidth() % 2 != 0);

            BitmapUtils.saveBitmapToFile(context, bitmap, outputName);
        } catch (Exception e) {
            // Errors are only printed; the callback still runs, possibly with a null bitmap.
            e.printStackTrace();
        }

        return null;
    }

    protected void notifyResult(Void result) {
        if (callback != null) {
            // The callback takes ownership of the bitmap; the URI points at outputName in the
            // app's files directory.
            callback.onSaved(
                Uri.fromFile(context.getFileStreamPath(outputName)), bitmap, sourceUri, orientation);
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return decodeAndSave(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyResult(aVoid);
    }
}
