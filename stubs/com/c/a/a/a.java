// Stand-in for the camera library's camera fragment (the library is not served): a preview of
// android.hardware.Camera whose parameters pass through the host's hooks; a picture is a JPEG of
// a plain frame at the size the host chooses, handed to the host's save.
package com.c.a.a;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class a extends Fragment implements SurfaceHolder.Callback {
    private i host;
    private Camera camera;
    private SurfaceHolder holder;
    private boolean previewing;
    private String flashMode;

    /** Sets the camera host. */
    public void a(i host) {
        this.host = host;
    }

    /** The camera host. */
    public i a() {
        return host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        SurfaceView view = new SurfaceView(getActivity());
        view.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int facing = host.n() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int n = 0; n < Camera.getNumberOfCameras(); n++) {
            Camera.getCameraInfo(n, info);
            if (info.facing == facing) {
                id = n;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e("CameraFragment", "can't open camera " + id, e);
            return;
        }
        camera.setParameters(host.a(camera.getParameters()));
        if (flashMode != null) {
            a(flashMode);
        }
        startPreview();
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
        }
    }

    private void startPreview() {
        if (camera == null || holder == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
            host.a();
        } catch (IOException e) {
            Log.e("CameraFragment", "can't start preview", e);
        }
    }

    /** Restarts a stopped preview. */
    public void f() {
        startPreview();
    }

    public void autoFocus() {
        if (previewing) {
            camera.autoFocus(host);
        }
    }

    /** Cancels a running autofocus. */
    public void d() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /** Whether autofocus can run now. */
    public boolean e() {
        return previewing;
    }

    /** Sets the flash mode, when the camera supports it; kept for a camera opened later. */
    public void a(String mode) {
        flashMode = mode;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    /** The flash mode. */
    public String g() {
        return camera != null ? camera.getParameters().getFlashMode() : flashMode;
    }

    /** Takes a picture: a plain JPEG frame at the host's picture size, saved by the host off the main thread. */
    public void a(final g xact) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = xact.host.b(xact, parameters);
        if (size == null) {
            size = parameters.getPictureSize();
        }
        if (xact.host.f()) {
            camera.stopPreview();
            previewing = false;
        }
        final int width = size.width;
        final int height = size.height;
        new Thread(() -> {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            frame.recycle();
            xact.host.a(xact, jpeg.toByteArray());
        }).start();
    }
}
