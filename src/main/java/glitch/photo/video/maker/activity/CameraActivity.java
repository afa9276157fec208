/*
 * Runs a still-photo capture screen. A camera fragment hosted in camera_surface is configured by a
 * CameraCapture, and the user can set flash, frame shape, timer and tap-to-focus before shooting.
 * Accelerometer readings keep an orientation value that onTouch combines with the camera rotation
 * to turn a tap into a focus area in the -1000..1000 camera space. takePhoto posts a delayed
 * capture runnable, with a fading countdown label for non-zero timers. After the shot the picture
 * menu shows; retakePhoto returns to live view, and usePhoto hands the saved file
 * current_image_original.jpg to CropActivity. Fragment and settings are recreated together on flip
 * and after a pause, so they stay paired.
 */
package glitch.photo.video.maker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.c.a.a.g;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.camera.CameraCapture;
import glitch.photo.video.maker.camera.CameraDrawingView;
import glitch.photo.video.maker.camera.PreviewLayout;

public class CameraActivity
        extends AppCompatActivity
        implements View.OnTouchListener, SensorEventListener {

    /**
     * Coarse device pose taken from accelerometer readings in onSensorChanged. It stays Unknown
     * until one axis passes 1.0 in magnitude.
     */
    private enum DeviceOrientation {
        DeviceOrientationUnknown,
        DeviceOrientationPortrait,
        DeviceOrientationInversePortrait,
        DeviceOrientationLandscapeRightSideUp,
        DeviceOrientationLandscapeLeftSideUp
    }

    private DeviceOrientation orientation;

    private TextView flashText;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Settings for the current camera. They are replaced together with cameraFragment whenever the
     * camera is rebuilt and handed to it right after creation.
     */
    private CameraCapture cameraSettings;
    private com.c.a.a.a cameraFragment;

    private FrameLayout cameraSurface;
    /**
     * Set in onPause, so onResume rebuilds the camera only when returning from a pause, not on
     * first start.
     */
    private boolean paused;
    /**
     * True while an autofocus started here is pending. The capture runnable skips the shot while
     * it is set, and updateFlashLabel clears it.
     */
    private boolean focusing;
    /**
     * True while a tapped focus area is active. The next tap clears it instead of setting a new
     * one.
     */
    private boolean touchFocusing;
    private CameraDrawingView focusView;
    /**
     * Chosen frame shape. It is pushed to the preview layout on change and to the settings as the
     * save-square flag at capture.
     */
    private boolean squareMode;

    private View frameRectangleSelected;
    private View frameSquareSelected;

    private View basicMenu;
    private View advancedMenu;
    private View pictureMenu;

    private ImageView basicTimerImage;
    private ImageView advancedTimerImage;

    /**
     * Capture delay in seconds, cycled 0, 3, 5, 10 by changeTimer. It also sets how many times the
     * countdown animation repeats.
     */
    private int timerSeconds;

    @BindView(R.id.basic_camera_button)
    ImageView basicCameraButton;
    @BindView(R.id.preview_layout)
    PreviewLayout previewLayout;

    @BindView(R.id.timer_label)
    TextView timerLabel;

    /**
     * Pending delayed capture. While it is non-null, the next takePhoto cancels it instead of
     * scheduling another.
     */
    private Runnable captureRunnable;
    /**
     * Number on the countdown label, lowered once per animation repeat.
     */
    private int countdownRemaining;

    @BindView(R.id.preview_image_view)
    ImageView previewImageView;
    @BindView(R.id.loading_panel)
    ViewGroup loadingPanel;

    /**
     * Marks autofocus as pending before asking the fragment to focus, so a capture firing
     * meanwhile is skipped.
     */
    public void autoFocus(View view) {
        focusing = true;
        cameraFragment.autoFocus();
    }

    public void changeFlashMode(View view) {
        // Cycles the flash label and mode: auto, on, off.
        CharSequence currentLabel = flashText.getText();
        // From AUTO, the mode moves to ON when the camera supports it.
        if ("AUTO".contentEquals(currentLabel) && cameraSettings.supportsFlashMode(Camera.Parameters.FLASH_MODE_ON)) {
            flashText.setText("ON");
            cameraFragment.a(Camera.Parameters.FLASH_MODE_ON);
        } else if ("ON".contentEquals(currentLabel) || "AUTO".contentEquals(currentLabel) || !cameraSettings.supportsFlashMode(Camera.Parameters.FLASH_MODE_AUTO)) {
            // Reached from ON, from AUTO when ON is unsupported, or from OFF when AUTO is
            // unsupported. A camera with neither mode therefore stays on OFF.
            flashText.setText("OFF");
            cameraFragment.a(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            // Reached only from OFF when AUTO is supported.
            flashText.setText("AUTO");
            cameraFragment.a(Camera.Parameters.FLASH_MODE_AUTO);
        }
    }

    public void changeFrameMode(View view) {
        // Tapping the visible rectangle indicator switches to square. Tapping any other view
        // switches back to rectangle.
        if (view == frameRectangleSelected) {
            frameRectangleSelected.setVisibility(View.GONE);
            frameSquareSelected.setVisibility(View.VISIBLE);
            squareMode = true;

        } else {
            frameRectangleSelected.setVisibility(View.VISIBLE);
            frameSquareSelected.setVisibility(View.GONE);
            squareMode = false;
        }

        previewLayout.setSquareMode(squareMode);
    }

    public void changeTimer(View view) {
        // Cycles 0, 3, 5, 10 and back to 0, keeping both timer icons in step. Any other value
        // leaves everything unchanged.
        switch (timerSeconds) {
            case 0:
                basicTimerImage.setImageResource(R.drawable.timer_3sec);
                advancedTimerImage.setImageResource(R.drawable.timer_3sec);
                timerSeconds = 3;
                break;
            case 3:
                basicTimerImage.setImageResource(R.drawable.timer_5sec);
                advancedTimerImage.setImageResource(R.drawable.timer_5sec);
                timerSeconds = 5;
                break;
            case 5:
                basicTimerImage.setImageResource(R.drawable.timer_10sec);
                advancedTimerImage.setImageResource(R.drawable.timer_10sec);
                timerSeconds = 10;
                break;
            case 10:
                basicTimerImage.setImageResource(R.drawable.timer);
                advancedTimerImage.setImageResource(R.drawable.timer);
                timerSeconds = 0;
                break;
        }
    }

    public void close(View view) {
        finish();

    }

    public void flipCamera(View view) {
        // The new settings take the negation of cameraSettings.n() as their front-camera flag.
        boolean useFrontCamera = !cameraSettings.n();
        // The old fragment is removed and a fresh one added in separate transactions, then given
        // its new settings.
        getFragmentManager().beginTransaction().remove(cameraFragment).commit();
        this.cameraFragment = new com.c.a.a.a();
        getFragmentManager().beginTransaction().add(R.id.camera_surface, cameraFragment, "camera_fragment").commit();

        this.cameraSettings = new CameraCapture(this, useFrontCamera);
        this.cameraFragment.a(this.cameraSettings);

        // The focus box and focus flags belonged to the old camera, so they are cleared.
        resetFocusView();
        focusing = false;
        touchFocusing = false;
    }

    /**
     * Shows the stop icon and the countdown label while a timed capture is pending.
     */
    protected void showStopShutter() {
        basicCameraButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_stop_shutter));
        timerLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the normal shutter icon and hides the label, dropping its countdown animation.
     */
    protected void showShutterButton() {
        basicCameraButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_shutter));
        timerLabel.setAnimation(null);
        timerLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the pending-focus flag, which lets a later capture proceed. It forces the label to
     * OFF when the camera supports neither AUTO nor ON.
     */
    public void updateFlashLabel() {
        if (focusing) {
            focusing = false;
        }
        boolean autoSupported = cameraSettings.supportsFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        boolean onSupported = cameraSettings.supportsFlashMode(Camera.Parameters.FLASH_MODE_ON);

        if (!autoSupported && !onSupported) {
            flashText.setText("OFF");
        }
    }

    public void resetFocusView() {
        // An empty rect with the flag off erases the drawn focus box.
        focusView.setFocusRect(false, new Rect(0, 0, 0, 0));
        focusView.invalidate();
    }

    public void showPreview() {
        // Replaces the live camera with the saved capture file and hides the loading panel.
        Uri previewUri = Uri.fromFile(getFileStreamPath("current_image_original.jpg"));
        cameraSurface.setVisibility(View.INVISIBLE);
        previewImageView.setImageURI(previewUri);
        previewImageView.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        System.gc();
        // Unknown has no case of its own in onTouch, so, like portrait, it uses the default branch
        // there.
        orientation = DeviceOrientation.DeviceOrientationUnknown;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        paused = false;
        flashText = (TextView) findViewById(R.id.flash_text);
        focusView = (CameraDrawingView) findViewById(R.id.focus_view);

        frameRectangleSelected = findViewById(R.id.frame_rectangle_selected);
        frameSquareSelected = findViewById(R.id.frame_square_selected);
        // Only the rectangle indicator shows at start, matching squareMode being false.
        frameSquareSelected.setVisibility(View.GONE);

        basicMenu = findViewById(R.id.basic_camera_menu);
        advancedMenu = findViewById(R.id.advanced_camera_menu);
        pictureMenu = findViewById(R.id.picture_menu);

        basicMenu.setVisibility(View.VISIBLE);
        advancedMenu.setVisibility(View.GONE);
        pictureMenu.setVisibility(View.GONE);

        basicTimerImage = (ImageView) findViewById(R.id.basic_timer_image);
        advancedTimerImage = (ImageView) findViewById(R.id.advanced_timer_image);

        cameraSurface = (FrameLayout) findViewById(R.id.camera_surface);
        // Taps on the camera area go to onTouch for focus.
        cameraSurface.setOnTouchListener(this);

        // The first fragment and settings use a front-camera flag of false.
        cameraFragment = new com.c.a.a.a();
        getFragmentManager().beginTransaction().add(R.id.camera_surface, cameraFragment, "camera_fragment").commit();
        cameraSettings = new CameraCapture(this, false);
        cameraFragment.a(cameraSettings);

        // Hides the flip control on devices with fewer than two cameras. The view may be absent
        // from the layout, hence the null check.
        if (Camera.getNumberOfCameras() < 2) {
            View flipView = findViewById(R.id.flip_view);
            if (flipView != null)
                flipView.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Stops accelerometer updates while paused; onResume registers again.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, fragment and settings are rebuilt with the same front-camera flag as
        // before, and the flash label and focus state return to their starting values.
        if (paused) {
            touchFocusing = false;
            resetFocusView();
            flashText.setText("AUTO");
            boolean useFrontCamera = cameraSettings.n();
            com.c.a.a.a oldFragment = this.cameraFragment;
            this.cameraFragment = new com.c.a.a.a();
            getFragmentManager().beginTransaction().remove(oldFragment).attach(this.cameraFragment).commit();
            getFragmentManager().beginTransaction().add(R.id.camera_surface, this.cameraFragment, "camera_fragment").commit();
            this.cameraSettings = new CameraCapture(this, useFrontCamera);
            this.cameraFragment.a(this.cameraSettings);
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        // Flash is set to AUTO on every resume, the first one included.
        this.cameraFragment.a(Camera.Parameters.FLASH_MODE_AUTO);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events update the orientation.
        if (event.sensor != accelerometer) {
            return;
        }
        // The axis with the larger magnitude decides portrait versus landscape, and a value within
        // ±1.0 on that axis keeps the last orientation. For example, x=0.5 and y=9.6 gives
        // Portrait, while x=-0.4 and y=0.8 changes nothing.
        if (Math.abs(event.values[1]) > Math.abs(event.values[0])) {
            if (event.values[1] > 1.0F) {
                orientation = DeviceOrientation.DeviceOrientationPortrait;
                return;
            }
            if (event.values[1] < -1.0F) {
                orientation = DeviceOrientation.DeviceOrientationInversePortrait;
                return;
            }
            return;
        } else if (event.values[0] > 1.0F) {
            orientation = DeviceOrientation.DeviceOrientationLandscapeRightSideUp;
            return;
        }
        if (event.values[0] < -1.0F)
            orientation = DeviceOrientation.DeviceOrientationLandscapeLeftSideUp;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only a first finger going down is handled. Every other event is consumed with no effect.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        // A tap while a focus area is active cancels it, clearing the box and the area, instead of
        // refocusing.
        if (touchFocusing) {
            touchFocusing = false;
            resetFocusView();
            cameraSettings.setFocusArea(null);
            return true;
        }

        int pointerIndex = MotionEventCompat.getActionIndex(event);
        float x = MotionEventCompat.getX(event, pointerIndex);
        float y = MotionEventCompat.getY(event, pointerIndex);
        float width = view.getWidth();
        float height = view.getHeight();

        // Draws a 200-pixel box centred on the tap, in view coordinates.
        focusView.setFocusRect(true, new Rect((int) (x - 100.0F), (int) (y - 100.0F), (int) (x + 100.0F), (int) (y + 100.0F)));
        focusView.invalidate();
        float rotatedX = x;
        float rotatedY = y;
        float rotatedWidth = width;
        float rotatedHeight = height;

        // Maps the tap into a frame that depends on device pose. Portrait and Unknown take the
        // default branch, which swaps x and y, and both landscape cases also swap width and
        // height.
        switch (orientation) {

            case DeviceOrientationInversePortrait:
                rotatedX = height - y;
                rotatedY = width - x;
                break;

            case DeviceOrientationLandscapeLeftSideUp:
                rotatedY = height - y;
                rotatedWidth = view.getHeight();
                rotatedHeight = view.getWidth();
                break;

            case DeviceOrientationLandscapeRightSideUp:
                rotatedX = width - x;
                rotatedWidth = view.getHeight();
                rotatedHeight = view.getWidth();
                break;

            default:
                rotatedX = y;
                rotatedY = x;
                break;
        }

        // Half-size of the focus area, in view pixels before scaling.
        int zoomRectSize = 100;
        int rotation = cameraSettings.getRotation();
        float focusX;
        float focusY;
        float swappedSize;
        // Map the touch point into the camera sensor's orientation.
        switch (rotation) {
            // Rotations of 90 and 270 also swap the width and height used for scaling below.
            case 90:
                focusX = rotatedX;
                focusY = rotatedWidth - rotatedY;
                swappedSize = rotatedHeight;
                rotatedHeight = rotatedWidth;
                rotatedWidth = swappedSize;
                break;

            case 180:
                focusX = rotatedWidth - rotatedY;
                focusY = rotatedHeight - rotatedX;
                break;

            case 270:
                focusX = rotatedHeight - rotatedX;
                focusY = rotatedY;
                swappedSize = rotatedHeight;
                rotatedHeight = rotatedWidth;
                rotatedWidth = swappedSize;
                break;

            default:
                focusX = rotatedY;
                focusY = rotatedX;
                break;
        }

        // Camera focus areas use a -1000..1000 coordinate space.
        Rect focusRect = new Rect((int) (focusX - zoomRectSize), (int) (focusY - zoomRectSize), (int) (focusX + zoomRectSize), (int) (focusY + zoomRectSize));
        // Each edge is scaled from 0..size to -1000..1000. With width 1000 and a centre x of 500,
        // the edges 400 and 600 become -200 and 200.
        focusRect.left = (int) (2000.0F * (focusRect.left / rotatedWidth) - 1000.0F);
        focusRect.top = (int) (2000.0F * (focusRect.top / rotatedHeight) - 1000.0F);
        focusRect.right = (int) (2000.0F * (focusRect.right / rotatedWidth) - 1000.0F);
        focusRect.bottom = (int) (2000.0F * (focusRect.bottom / rotatedHeight) - 1000.0F);

        // Clamping keeps the area in range, so a tap near an edge gives a smaller area rather than
        // one that runs past it.
        focusRect.left = Math.max(-1000, focusRect.left);
        focusRect.top = Math.max(-1000, focusRect.top);
        focusRect.right = Math.min(1000, focusRect.right);
        focusRect.bottom = Math.min(1000, focusRect.bottom);

        // The focus area is set and autofocus started only when cameraFragment.e() returns true.
        // Otherwise the tap is undone and the focus area cleared.
        if (cameraFragment.e()) {
            focusing = true;
            touchFocusing = true;
            cameraFragment.d();
            cameraSettings.setFocusArea(focusRect);
            cameraFragment.autoFocus();
            return true;
        }

        touchFocusing = false;
        resetFocusView();
        cameraSettings.setFocusArea(null);

        return true;
    }

    /**
     * Returns from the picture view to live capture, clearing the shown image and restoring the
     * basic menu and the focus box hidden at capture.
     */
    public void retakePhoto(View view) {
        cameraFragment.f();
        previewImageView.setImageURI(null);
        previewImageView.setVisibility(View.GONE);
        cameraSurface.setVisibility(View.VISIBLE);
        basicMenu.setVisibility(View.VISIBLE);
        advancedMenu.setVisibility(View.GONE);
        pictureMenu.setVisibility(View.GONE);
        focusView.setVisibility(View.VISIBLE);
    }

    /**
     * The three menus are exclusive, so each switch sets all three.
     */
    public void showAdvancedMenu(View view) {
        basicMenu.setVisibility(View.GONE);
        advancedMenu.setVisibility(View.VISIBLE);
        pictureMenu.setVisibility(View.GONE);
    }

    public void showBasicMenu(View view) {
        basicMenu.setVisibility(View.VISIBLE);
        advancedMenu.setVisibility(View.GONE);
        pictureMenu.setVisibility(View.GONE);
    }

    public void takePhoto(View view) {
        // A press while a capture is scheduled cancels it and restores the shutter icon.
        if (captureRunnable != null) {
            view.getHandler().removeCallbacks(captureRunnable);
            showShutterButton();
            captureRunnable = null;
            return;
        }

        captureRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first so takePhoto can schedule again. A capture that comes due while
                // autofocus is pending is dropped.
                captureRunnable = null;
                if (focusing) {
                    return;
                }

                showShutterButton();
                loadingPanel.setVisibility(View.VISIBLE);
                focusView.setVisibility(View.INVISIBLE);

                g photoGrabber = new g(cameraFragment.a());

                // When cameraFragment.g() returns null and AUTO is supported, AUTO is set before
                // the shot.
                if ((cameraFragment.g() == null) && (cameraSettings.supportsFlashMode(Camera.Parameters.FLASH_MODE_AUTO))) {
                    cameraFragment.a(Camera.Parameters.FLASH_MODE_AUTO);
                }

                // The frame mode is handed to the settings right before the shot.
                cameraSettings.setSaveSquare(squareMode);

                cameraFragment.a(photoGrabber);

                basicMenu.setVisibility(View.GONE);
                advancedMenu.setVisibility(View.GONE);
                pictureMenu.setVisibility(View.VISIBLE);

            }
        };
        // The delay is timerSeconds times 1000, so 5 gives 5000 ms, and 0 runs the capture on the
        // next pass of the message loop.
        view.getHandler().postDelayed(captureRunnable, timerSeconds * 1000);
        // For a timer, the label counts down once a second: the 1000 ms fade repeats timerSeconds
        // times, lowering the number on each repeat. For example, 3 shows 3, 2, 1, 0.
        if (timerSeconds > 0) {
            countdownRemaining = timerSeconds;
            showStopShutter();
            timerLabel.setText("" + countdownRemaining);
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(1000L);
            animation.setRepeatCount(timerSeconds);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    countdownRemaining--;
                    timerLabel.setText("" + countdownRemaining);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            timerLabel.setAnimation(animation);

            return;
        }

    }

    public void usePhoto(View view) {
        // Passes the saved file to CropActivity as the intent data, then finishes so Back does not
        // return to the camera.
        Uri photoUri = Uri.fromFile(getFileStreamPath("current_image_original.jpg"));
        Intent intent = new Intent(this, CropActivity.class);
        intent.setData(photoUri);
        startActivity(intent);
        finish();
    }
}
