/*
 * Shows a Bitmap through a GLFilter on a GLSurfaceView and can render the filtered image offscreen
 * into a new Bitmap. Images arrive from setImage or from background tasks that decode a File or
 * Uri: the task subsamples to the render size, applies EXIF or MediaStore orientation, then scales
 * and, for CENTER_CROP, trims the image before handing it back on the UI thread. The filter and
 * sourceBitmap are shared by the UI thread, the render thread and the loader tasks. renderToBitmap
 * blocks its caller until the render thread has destroyed the on-screen filter. Until attachView
 * runs, requestRender does nothing.
 */
package glitch.photo.video.maker.imageprocess;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GlImageRenderer {
    private Bitmap sourceBitmap;

    private final GLRenderer renderer;

    private GLSurfaceView surfaceView;

    private GLFilter filter;

    private final Context context;

    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public GlImageRenderer(final Context context) {
        // Fails fast when ES 2.0 is missing; otherwise starts with a plain GLFilter that is shared
        // with the on-screen renderer.
        if (!isGlEs2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.context = context;
        filter = new GLFilter();
        renderer = new GLRenderer(filter);
    }

    private boolean isGlEs2Supported(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * The loader tasks use this as their target width. It is taken from the renderer once the
     * surface has a size, otherwise from the current bitmap, and otherwise from the display.
     */
    private int getRenderWidth() {
        if (renderer != null && renderer.getWidth() != 0) {
            return renderer.getWidth();
        } else if (sourceBitmap != null) {
            return sourceBitmap.getWidth();
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    private int getRenderHeight() {
        if (renderer != null && renderer.getHeight() != 0) {
            return renderer.getHeight();
        } else if (sourceBitmap != null) {
            return sourceBitmap.getHeight();
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    /**
     * Returns null when there is no filter or no image. With a view attached, it clears the
     * renderer and queues filter.destroy on the render thread, then waits for that runnable to
     * notify. requestRender is called while the filter lock is held, so the runnable cannot enter
     * its own synchronized block and notify until this thread is already waiting. An interrupt is
     * only logged, and rendering continues.
     */
    public Bitmap renderToBitmap(boolean recycleSourceBitmap) {
        if (filter == null || sourceBitmap == null) {
            return null;
        }
        if (surfaceView != null) {
            renderer.clear();
            runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (filter) {
                        filter.destroy();
                        filter.notify();
                    }
                }
            });
            synchronized (filter) {
                requestRender();
                try {
                    filter.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // A separate renderer draws at the bitmap's own pixel size into a PixelBuffer, with no
        // rotation but the on-screen view size for its geometry.
        GLRenderer offscreenRenderer = new GLRenderer(filter);
        offscreenRenderer.setRotation(Rotation.NORMAL,
                this.renderer.getViewWidth(), this.renderer.getViewHeight());
        offscreenRenderer.setScaleType(scaleType);
        // Resets the filter's output size to the full bitmap with rotation 0 before the offscreen
        // pass.
        filter.adjustOutputSize(new Point(sourceBitmap.getWidth(), sourceBitmap.getHeight()), 0);
        PixelBuffer buffer = new PixelBuffer(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        buffer.setRenderer(offscreenRenderer);
        offscreenRenderer.setImage(sourceBitmap,
                recycleSourceBitmap);
        Bitmap result = buffer.getBitmap(filter);
        // After the readback, the same filter instance and image are given back to the on-screen
        // renderer, and a redraw is requested so the view shows them again.
        filter.destroy();
        offscreenRenderer.clear();
        buffer.release();
        renderer.setFilter(filter);
        if (sourceBitmap != null) {
            renderer.setImage(sourceBitmap, false);
        }
        requestRender();
        return result;
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setBackgroundColor(final float red, final float green, final float blue) {
        renderer.setBackgroundColor(red, green, blue);
    }

    /**
     * The previous bitmap is only replaced here, not recycled.
     */
    public void setImage(final Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        renderer.setImage(bitmap, false);
        requestRender();
    }

    public void setImageWithFilter(Bitmap bitmap, final GLFilter filter) {
        this.sourceBitmap = bitmap;
        renderer.setImage(bitmap, false);
        this.filter = filter;
        // Throws if bitmap is null, because the filter's output size is taken from the bitmap
        // before the filter is installed.
        this.filter.adjustOutputSize(new Point(sourceBitmap.getWidth(), sourceBitmap.getHeight()), 0);
        renderer.setFilter(this.filter);
        requestRender();
    }

    public void loadImageUri(final Uri uri) {
        new UriBitmapTask(this, uri).execute();
    }

    public void attachView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The EGL settings are applied before setRenderer, which GLSurfaceView requires: ES 2
        // context, 8-bit RGBA, a 16-bit depth buffer and no stencil, with frames drawn only on
        // request.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        surfaceView.requestRender();
    }

    public void setRotation(final Rotation rotation) {
        renderer.setRotation(rotation);
    }

    /**
     * Scaling happens when an image is decoded, so this drops the current image and it must be
     * loaded again for the new scale type to take effect.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        renderer.clear();
        this.sourceBitmap = null;
        requestRender();
    }

    public void setFilter(final GLFilter filter) {
        this.filter = filter;
        renderer.setFilter(this.filter);
        requestRender();
    }

    public void loadImageFile(final File file) {
        new FileBitmapTask(this, file).execute();
    }

    void runOnRenderThread(final Runnable runnable) {
        // renderToBitmap queues work here and then calls requestRender, waiting on the filter
        // until the queued runnable notifies.
        renderer.queueRunnable(runnable);
    }
    public void clearImage() {
        renderer.clear();
        this.sourceBitmap = null;
        requestRender();
    }

    /**
     * Builds a throwaway 100x100 offscreen buffer with a renderer that has no filter, only to
     * query the limit, and releases it before returning.
     */
    public int getMaxTextureSize() {
        GLRenderer renderer = new GLRenderer(null);
        PixelBuffer buffer = new PixelBuffer(100, 100);
        buffer.setRenderer(renderer);
        int maxSize = buffer.getMaxTextureSize();
        buffer.release();
        return maxSize;
    }

    private class FileBitmapTask extends BitmapLoadTask {
        private final File file;

        public FileBitmapTask(final GlImageRenderer parent, final File file) {
            super(parent);
            this.file = file;
        }

        @Override
        protected Bitmap decode(final BitmapFactory.Options options) {
            // Decoded with the given options, so a bounds-only pass just fills outWidth and
            // outHeight.
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }

        @Override
        protected int getOrientation() throws IOException {
            final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Only the three pure rotations map to degrees; flipped and transposed EXIF values
            // fall through to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    return 0;
            }
        }
    }

    private abstract class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final GlImageRenderer parent;

        private int targetWidth;

        private int targetHeight;

        public BitmapLoadTask(final GlImageRenderer parent) {
            this.parent = parent;
        }

        /**
         * With CENTER_CROP, subsampling continues only while both sides exceed the target, so the
         * image can still cover the view. With CENTER_INSIDE, it continues while either side
         * exceeds it.
         */
        private boolean exceedsTarget(boolean tooWide, boolean tooTall) {
            if (scaleType == ScaleType.CENTER_CROP)
                return tooWide && tooTall;
            return tooWide || tooTall;
        }

        /**
         * Compute the up-scaled size of one image to either fill or fit the
         * image view, preserving aspect ratio
         *
         * @param srcWidth  bitmap width
         * @param srcHeight bitmap height
         * @return the up-scaled size [width, height]
         */
        private int[] computeScaledSize(int srcWidth, int srcHeight) {
            // Example with a 1000x1000 target and a 2000x1000 source: the ratios are 2 and 1.
            // CENTER_CROP fits the height to give 2000x1000, and scaleAndCrop trims 500 from each
            // side. CENTER_INSIDE fits the width to give 1000x500.
            float widthRatio = (float) srcWidth / (float) targetWidth;
            float heightRatio = (float) srcHeight / (float) targetHeight;

            float upScaleRatio;
            float scaledWidth;
            float scaledHeight;
            if (scaleType == ScaleType.CENTER_CROP ? widthRatio > heightRatio : widthRatio < heightRatio) {
                upScaleRatio = (float) targetHeight / (float) srcHeight;
                scaledWidth = srcWidth * upScaleRatio;
                scaledHeight = targetHeight;
            } else {
                upScaleRatio = (float) targetWidth / (float) srcWidth;
                scaledHeight = srcHeight * upScaleRatio;
                scaledWidth = targetWidth;
            }

            return new int[]{Math.round(scaledWidth), Math.round(scaledHeight)};
        }

        /**
         * Attempts to subsample the image to the size of the target screen
         * dimensions.
         *
         * @return a subsampled image
         */
        private Bitmap decodeSampled() {
            // Read only the image bounds first
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only decode returns no pixels; a Uri source is opened twice, once for
            // bounds and once for the real decode.
            decode(options);

            // Finds the first sample size that no longer exceeds the target, then steps back one
            // so the decode stays at least target-sized. Example: 4000x3000 against 1000x1000 with
            // CENTER_CROP stops at 3 (1333x1000) and decodes at 2 (2000x1500). Ending at 1 yields
            // 0, which is clamped back to 1.
            int sampleSize = 1;
            while (exceedsTarget(options.outWidth / sampleSize > targetWidth, options.outHeight / sampleSize
                    > targetHeight)) {
                sampleSize++;
            }
            sampleSize--;

            if (sampleSize < 1) {
                sampleSize = 1;
            }

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            // RGB_565 uses half the memory of ARGB_8888 but drops alpha; inTempStorage gives the
            // decoder a 32 KiB scratch buffer.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inPurgeable = true;
            decodeOptions.inTempStorage = new byte[4 * 1024 * 8];

            final Bitmap bitmap = decode(decodeOptions);
            if (bitmap == null) return null;

            // Rotation runs before scaling, so the fill or fit calculation uses the orientation
            // the image is shown in.
            return scaleAndCrop(rotateBitmap(bitmap));
        }

        private Bitmap scaleAndCrop(Bitmap src) {

            // Interpolate image to fill image frame
            final int[] size = computeScaledSize(src.getWidth(), src.getHeight());
            // createScaledBitmap can return the same instance when the size is unchanged, which is
            // why it is recycled only if it differs.
            final Bitmap upscaled = Bitmap.createScaledBitmap(src, size[0], size[1], true /* filter */);

            // Recycle old bitmap
            if (upscaled != src) {
                src.recycle();
                System.gc();
                src = upscaled;
            }

            // If we're CENTER_CROP then crop our edges
            if (scaleType == ScaleType.CENTER_CROP) {
                // Half of each excess is cut from each side, and size minus the excess equals the
                // target, so the result is exactly targetWidth x targetHeight.
                final int xDiff = size[0] - targetWidth;
                final int yDiff = size[1] - targetHeight;

                // cropped bitmap
                final Bitmap cropped = Bitmap.createBitmap(src, xDiff / 2, yDiff / 2, size[0] - xDiff,
                        size[1] - yDiff);

                // recycle old bitmap
                if (cropped != src) {
                    src.recycle();
                    src = cropped;
                }
            }
            return src;
        }

        /**
         * Rotate the bitmap according to the EXIF: Orientation flag
         *
         * @param src the raw bitmap
         * @return the rotated bitmap image
         */
        private Bitmap rotateBitmap(final Bitmap src) {
            if (src == null) {
                return null;
            }
            try {
                // getOrientation returns degrees; an IOException while reading it leaves the
                // bitmap unrotated.
                final int orientation = getOrientation();
                if (orientation == 0) {
                    return src;
                }

                final Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                // rotate the Bitmap
                final Bitmap destination = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                        matrix, true);

                // recycle the source bitmap
                src.recycle();

                return destination;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return src;
        }

        protected abstract Bitmap decode(BitmapFactory.Options options);

        /**
         * Determines the orientation that should be used to rotate the bitmap
         * to display it correctly
         */
        protected abstract int getOrientation() throws IOException;

        /**
         * Load the bitmap using the built in android loading utilities.
         */
        protected Bitmap loadBitmap(final Void... params) {
            // If the surface has no size yet, the task waits up to 3 seconds on renderer.lock.
            // After a timeout or an interrupt, it goes on with the fallback sizes from
            // getRenderWidth and getRenderHeight.
            if (renderer != null && renderer.getWidth() == 0) {
                try {
                    synchronized (renderer.lock) {
                        renderer.lock.wait(3000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            targetWidth = getRenderWidth();
            targetHeight = getRenderHeight();
            return decodeSampled();
        }

        /**
         * Runs on the UI thread, invalidate the view so it is redrawn
         */
        protected void deliverResult(Bitmap result) {
            super.onPostExecute(result);

            // Runs on the UI thread after the decode; a failed decode delivers null to setImage.
            parent.clearImage();
            parent.setImage(result);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverResult(result);
        }
    }

    private class UriBitmapTask extends BitmapLoadTask {

        private final Uri uri;

        public UriBitmapTask(final GlImageRenderer parent, final Uri uri) {
            super(parent);
            this.uri = uri;
        }

        @Override
        protected Bitmap decode(final BitmapFactory.Options options) {
            try {
                // http and https URIs are read from the network and all others through the content
                // resolver. A URI without a scheme throws here, and that exception, like any
                // other, is caught and turned into null.
                final InputStream inputStream = uri.getScheme().startsWith("http")
                        || uri.getScheme().startsWith("https") ? new URL(uri.toString()).openStream()
                        : context.getContentResolver().openInputStream(uri);
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected int getOrientation() {
            final String[] filePathColumn = {MediaStore.Images.Media.ORIENTATION};
            final Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            // Anything other than exactly one MediaStore row is treated as no rotation.
            if (cursor == null || cursor.getCount() != 1) {
                if (cursor != null) {
                    cursor.close();
                }
                return 0;
            }

            cursor.moveToFirst();
            final int orientation = cursor.getInt(0);
            cursor.close();
            return orientation;
        }

    }

    /**
     * CENTER_CROP fills the view and trims the overflow; CENTER_INSIDE fits the whole image inside
     * it.
     */
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

}
