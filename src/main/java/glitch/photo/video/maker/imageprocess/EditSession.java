package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The photo being edited: its history, its image uri and rotation, the source bitmap the history is
 * rendered over, and the current rendered result.
 */
public class EditSession {
    private final EditHistory history = new EditHistory();
    private Uri imageUri;
    private int rotation;
    private Bitmap bitmap;
    private Bitmap currentBitmap;

    public EditHistory getHistory() {
        return history;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * The orientation, in degrees, SaveImageTask reports it turned the preview by; the full-size
     * save turns the image at getImageUri by the same getRotation.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * The source bitmap, before any filter.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    /**
     * The longer side of the source bitmap.
     */
    public int getImageSize() {
        return Math.max(bitmap.getWidth(), bitmap.getHeight());
    }
}
