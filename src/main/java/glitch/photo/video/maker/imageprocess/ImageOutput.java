package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The sending side of a chain link: it feeds its targets, and may keep the last frame as a bitmap.
 */
public interface ImageOutput {
    List<ImageInput> getTargets();

    boolean isBitmapCaptureEnabled();

    /**
     * The last frame read back, or null when capture is off or nothing was drawn yet.
     */
    Bitmap getCapturedBitmap();
}
