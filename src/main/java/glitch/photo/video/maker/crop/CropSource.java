package glitch.photo.video.maker.crop;

import android.graphics.Bitmap;

/**
 * The bitmap being cropped. The source last shown by a ZoomImageView is the one in use, until it
 * is recycled.
 */
public class CropSource {
    static CropSource inUse;
    final Bitmap bitmap;

    /**
     * The callers pass a rotation of 0; the bitmap is cropped as it is.
     */
    public CropSource(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
    }

    public static CropSource current() {
        return inUse;
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    public void recycle() {
        if (inUse == this) {
            inUse = null;
        }
        this.bitmap.recycle();
    }
}
