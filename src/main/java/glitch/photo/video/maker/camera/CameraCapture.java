/*
 * Chooses camera settings and post-processes captured photos for CameraActivity. When handed
 * camera parameters, it picks a focus mode and the largest picture size whose sides fit the
 * maximum texture size reported by GlImageRenderer, and it records the supported flash modes.
 * onAutoFocus stores the live Camera with its rotation and flash modes; setFocusArea, getRotation
 * and supportsFlashMode read that shared state, and setFocusArea does nothing until a camera has
 * been stored. After image bytes arrive, the superclass call runs first. The file at outputUri is
 * then optionally cropped to a centered square, and the activity is told to show its preview on
 * the UI thread.
 */
package glitch.photo.video.maker.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;

import com.c.a.a.g;
import com.c.a.a.i;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.activity.CameraActivity;
import glitch.photo.video.maker.imageprocess.GlImageRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CameraCapture extends i implements AutoFocusCallback {
    /**
     * Holds -1 until the first getMaxDimension call, then keeps the queried size for every
     * instance, so GlImageRenderer is built only once.
     */
    private static int cachedMaxDimension = -1;
    private Camera camera;
    private CameraActivity activity;
    private int maxPictureSize;
    private Uri outputUri;
    private boolean useFrontCamera;
    private boolean saveSquare;
    private List<String> supportedFlashModes;
    private int rotation;

    public CameraCapture(CameraActivity activity, boolean useFrontCamera) {
        super(activity);
        this.activity = activity;
        this.rotation = 0;
        this.useFrontCamera = useFrontCamera;
        // Upper bound on each picture side, checked in findLargestPictureSize.
        this.maxPictureSize = getMaxDimension();
        // saveSquareImage later reads and overwrites the file behind this Uri.
        this.outputUri = Uri.fromFile(k());
    }

    private static int queryMaxDimension(Context context) {
        return new GlImageRenderer(context).getMaxTextureSize();
    }

    public static int getMaxDimension() {
        if (cachedMaxDimension < 0) {
            cachedMaxDimension = queryMaxDimension(App.getAppContext());
        }
        return cachedMaxDimension;
    }

    @Override
    public Parameters a(Parameters parameters) {
        // Recording the modes here lets supportsFlashMode answer before any autofocus callback;
        // onAutoFocus later replaces the list with the live camera's.
        this.supportedFlashModes = parameters.getSupportedFlashModes();
        // Both helpers mutate and return the same Parameters object, so the focus mode and picture
        // size end up on one instance.
        return applyPictureSize(applyFocusMode(parameters));
    }

    @Override
    public void a() {
        // This acts only before onAutoFocus has stored a camera; after that it is a no-op.
        if (this.camera == null) {
            this.activity.autoFocus(null);
        }
    }

    @Override
    public void a(g xact, Bitmap bitmap) {
    }

    @Override
    public void a(g xact, byte[] image) {
        super.a(xact, image);
        // The crop runs after the superclass call and reloads whatever the file at outputUri then
        // holds.
        if (this.saveSquare) {
            saveSquareImage();
        }
        // Posting through runOnUiThread makes showPreview run on the UI thread, whatever thread
        // delivers this callback.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraCapture.this.activity.showPreview();
            }
        });
    }

    public void setSaveSquare(boolean saveSquare) {
        this.saveSquare = saveSquare;
    }

    public boolean supportsFlashMode(String flashMode) {
        // Returns false while no mode list is known yet, as well as for unsupported modes.
        return this.supportedFlashModes != null && this.supportedFlashModes.contains(flashMode);
    }

    protected Parameters applyFocusMode(Parameters parameters) {
        String focusMode;
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes == null) {
            return parameters;
        }
        // The order of preference is continuous-picture, then auto, then infinity. A camera
        // offering only auto and infinity gets auto; one offering none of the three keeps its
        // current mode.
        if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Parameters.FOCUS_MODE_AUTO;
        } else if (!supportedFocusModes.contains(Parameters.FOCUS_MODE_INFINITY)) {
            return parameters;
        } else {
            focusMode = Parameters.FOCUS_MODE_INFINITY;
        }
        parameters.setFocusMode(focusMode);
        return parameters;
    }

    @Override
    public Size b(g xact, Parameters parameters) {
        // Uses the same selection rule as applyPictureSize, so the reported size matches the one
        // set on the parameters.
        return findLargestPictureSize(parameters);
    }

    protected Parameters applyPictureSize(Parameters parameters) {
        Size size = findLargestPictureSize(parameters);
        // The result is null when no supported size fits within maxPictureSize; the parameters
        // then keep the camera's own picture size.
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        return parameters;
    }

    // Largest supported picture size whose sides both fit within the maximum dimension.
    protected Size findLargestPictureSize(Parameters parameters) {
        Size size = null;
        // Areas are compared as long products so large sizes cannot overflow int. On a tie the
        // earlier candidate stays. With a bound of 4096, 4160x3120 is rejected because its width
        // is too large, and 4000x3000 beats 3264x2448.
        for (Size candidate : parameters.getSupportedPictureSizes()) {
            if (candidate.width <= this.maxPictureSize && candidate.height <= this.maxPictureSize && (size == null || (((long) candidate.width) * ((long) candidate.height)) > (((long) size.width) * ((long) size.height)))) {
                size = candidate;
            }
        }
        return size;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public boolean g() {
        return true;
    }

    @Override
    protected File l() {
        return this.activity.getFilesDir();
    }

    @Override
    protected String m() {
        return "current_image_original.jpg";
    }

    @Override
    public boolean n() {
        return this.useFrontCamera;
    }

    @Override
    protected boolean o() {
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // firstFocus stays true only on the first callback, before a camera is stored. That first
        // focus run is then cancelled.
        boolean firstFocus = true;
        // The superclass runs first; this.camera is still the previous value, so the null check
        // below can detect the first callback.
        super.onAutoFocus(success, camera);
        if (this.camera != null) {
            firstFocus = false;
        }
        this.camera = camera;
        // The flash list is refreshed from the live camera, so updateFlashLabel below reflects
        // this camera.
        this.supportedFlashModes = camera.getParameters().getSupportedFlashModes();
        try {
            // A missing "rotation" key passes null to parseInt, which throws; that case and any
            // non-numeric value fall back to 0.
            this.rotation = Integer.parseInt(camera.getParameters().get("rotation"));
        } catch (Exception e) {
            this.rotation = 0;
        }
        if (firstFocus) {
            camera.cancelAutoFocus();
        }
        this.activity.updateFlashLabel();
    }

    /**
     * Camera.Area expects its rect in the driver's -1000..1000 coordinate space, so callers must
     * convert view coordinates first.
     */
    public void setFocusArea(Rect rect) {
        if (this.camera != null) {
            Parameters parameters = this.camera.getParameters();
            // Parameters are written back even when the device supports no focus areas; only the
            // area and mode changes are skipped then.
            if (parameters.getMaxNumFocusAreas() > 0) {
                if (rect != null) {
                    // A single area with weight 1000, the top of Camera.Area's range. Auto mode is
                    // selected so a focus run targets that area.
                    parameters.setFocusAreas(Arrays.asList(new Camera.Area[]{new Camera.Area(rect, 1000)}));
                    if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                    }
                } else {
                    // A null rect clears the areas and returns to continuous focus where the
                    // device supports it.
                    parameters.setFocusAreas(null);
                    if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                }
            }
            this.camera.setParameters(parameters);
        }
    }

    public int getRotation() {
        return this.rotation;
    }

    // Crops the saved photo to a centered square and writes it back over the original file.
    protected void saveSquareImage() {
        // Any IOException from loading or writing ends the method with no report.
        try {
            // Picasso's get() loads synchronously and refuses to run on the main thread, so this
            // must be called from a background thread.
            Bitmap bitmap = Picasso.with(this.activity).load(this.outputUri).transform(new Transformation() {

                @Override
                public String key() {
                    // Picasso uses this key to tell the squared result apart from other
                    // transformed versions of the same Uri.
                    return "squaretransformation";
                }

                @Override
                public Bitmap transform(Bitmap bitmap) {
                    int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    // For a 4000x3000 photo, min is 3000, the x offset is 500 and the y offset is
                    // 0, which gives the centered 3000x3000 square.
                    Bitmap squared = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2, (bitmap.getHeight() - min) / 2, min, min);
                    // createBitmap can return the source itself when no crop is needed. Picasso's
                    // Transformation contract requires recycling the input only when a new bitmap
                    // is returned.
                    if (squared != bitmap) {
                        bitmap.recycle();
                    }
                    return squared;
                }
            }).get();
            File file = new File(this.outputUri.getPath());
            // The old file is deleted and recreated so the square JPEG replaces the original under
            // the same path.
            file.delete();
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
        }
    }
}
