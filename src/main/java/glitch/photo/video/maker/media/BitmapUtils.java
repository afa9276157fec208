/*
 * Loads bitmaps from asset or absolute paths and writes bitmaps or raw streams to storage.
 * saveJpeg writes a timestamped JPEG into App.getStorageDir(), announces it to the media scanner,
 * and recycles the bitmap it was given. saveBitmapToFile and copyStreamToFile write into the app's
 * private files directory under a name the caller picks, and print any exception instead of
 * passing it on. The two static paints are configured once in the static initializer and shared by
 * all callers.
 */
package glitch.photo.video.maker.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {
    /**
     * Composites with DST_IN, so drawing a source through it keeps the destination only where the
     * source is opaque.
     */
    private static final Paint keepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Composites with DST_OUT, so drawing a source through it erases the destination where the
     * source is opaque.
     */
    private static final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        keepPaint.setAntiAlias(true);
        keepPaint.setFilterBitmap(true);
        keepPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        cutPaint.setFilterBitmap(true);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap;
        // A path such as "///android_asset/frames/a.png" loses its prefix, becomes "frames/a.png"
        // and is read from the assets. Any other path that doesn't start with "/" is also read as
        // an asset path.
        if (path.startsWith("///android_asset/")) {
            path = path.substring("///android_asset/".length());
        }
        if (path.startsWith("/")) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            try {
                InputStream in = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                bitmap = null;
            }
        }
        // Null when the asset can't be opened or BitmapFactory can't decode the data.
        return bitmap;
    }

    /**
     * Returns null, leaving the bitmap as it is, when the file can't be opened for writing.
     */
    public static File saveJpeg(final Context context, String subFolder, Bitmap bitmap) {
        // Names have one-second resolution, so two saves in the same second get the same name and
        // the later one overwrites the earlier.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String filename = format.format(new Date());

        final File file = new File(App.getStorageDir(), filename + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Quality 100 is the highest JPEG quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }).start();

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled once it has been compressed, so the caller must not draw or reuse
        // it after this returns.
        bitmap.recycle();

        MainActivity.scanMediaFile(file, MainActivity.getInstance());

        return file;
    }


    public static void saveBitmapToFile(Context context, Bitmap bmp, String fileName) {
        if (null != bmp) {
            FileOutputStream fileOutputStream = null;
            try {
                // MODE_PRIVATE replaces any existing file of the same name in the app's private
                // files directory.
                fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. The input stream is not closed here and stays
     * the caller's to close, and bytes already written remain in the file if a read fails.
     */
    public static void copyStreamToFile(Context context, InputStream inputStream, String fileName) {
        if (null != inputStream) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
