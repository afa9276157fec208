// Stand-in for the camera library's camera host (the library is not served): the hooks a camera
// fragment asks, and saving the picture's JPEG to its photo path.
package com.c.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class i implements Camera.AutoFocusCallback {
    private final Context context;

    public i(Context context) {
        this.context = context;
    }

    /** Adjusts the camera parameters before the preview starts. */
    public abstract Camera.Parameters a(Camera.Parameters parameters);

    /** Autofocus has become available. */
    public abstract void a();

    /** Takes a decoded picture; this stand-in hands over only JPEGs (see a(g, byte[])). */
    public abstract void a(g xact, Bitmap bitmap);

    /** The picture size for a transaction, or null to keep the camera's. */
    public abstract Camera.Size b(g xact, Camera.Parameters parameters);

    /** Single-shot mode: the preview stays stopped after a picture. */
    public abstract boolean f();

    /** A second switch that hosts declare; nothing in this stand-in reads it. */
    public abstract boolean g();

    /** Folder of the saved photo. */
    protected abstract File l();

    /** File name of the saved photo. */
    protected abstract String m();

    /** Whether to use the front-facing camera. */
    public abstract boolean n();

    /** Whether to have the media scanner index the saved photo. */
    protected abstract boolean o();

    /** Where the photo is saved. */
    protected File k() {
        return new File(l(), m());
    }

    /** Writes the picture's JPEG to k(). Called off the main thread. */
    public void a(g xact, byte[] image) {
        File photo = k();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        } catch (IOException e) {
            Log.e("CameraHost", "can't save " + photo, e);
            return;
        }
        if (o()) {
            MediaScannerConnection.scanFile(context, new String[]{photo.getPath()}, new String[]{"image/jpeg"}, null);
        }
    }

    /** Focus finished; subclasses react to it. */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
