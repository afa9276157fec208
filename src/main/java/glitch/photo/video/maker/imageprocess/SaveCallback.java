/*
 * Receives the saved file URI, the decoded bitmap and the source orientation after SaveImageTask
 * finishes.
 */
package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;
import android.net.Uri;

public interface SaveCallback {
    void onSaved(Uri savedUri, Bitmap bitmap, Uri sourceUri, int sourceOrientation);
}
