/*
 * Robolectric tests that drive CameraActivity only through its views and the shadowed camera.
 * Before each test one back-facing camera is registered; open() then launches the activity, fires
 * the preview surface callbacks, takes the camera object from the fragment and completes its first
 * focus. Every UI step idles the main looper so posted work runs before asserting, and
 * awaitPreview polls because the picture is saved off the main thread. The tests cover the timer
 * and flash cycles, the tap-to-focus area, countdown cancel and firing, square and full-frame
 * picture sizes, the hand-off to CropActivity, and a shutter press during focusing.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.a.a;

import glitch.photo.video.maker.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private CameraActivity activity;
    private Camera camera;

    /**
     * Registers a single back-facing camera with id 0 before each test, so there is a camera to
     * open.
     */
    @Before
    public void oneBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Starts the screen by its intent; the device then makes the preview surface and ends the first focus. */
    private void open() {
        activity = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().visible().get();
        // Runs what the lifecycle posted to the main looper, such as the fragment transaction, so
        // the fragment lookup below does not find null.
        shadowOf(Looper.getMainLooper()).idle();
        a fragment = (a) activity.getFragmentManager().findFragmentByTag("camera_fragment");
        // The fake holder does not report a surface on its own, so each registered callback gets
        // surfaceCreated here, and the assertion below confirms the preview started from it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) fragment.getView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Read by reflection from the fragment's field named camera, so renaming that field breaks
        // both tests.
        camera = ReflectionHelpers.getField(fragment, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Completes the pending autofocus with success, so each test starts with no focus running.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs any work the click posted, so assertions see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a control that has no id: the index-th of its menu bar. */
    private void menuItem(int menu, int index) {
        ((ViewGroup) activity.findViewById(menu)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the picture, saved off the main thread, to reach the preview. */
    private void awaitPreview() throws InterruptedException {
        // Polls at most 1000 rounds of 5 ms, about five seconds, idling each round so the result
        // posted back from the saving thread gets delivered.
        for (int wait = 0; wait < 1000 && activity.findViewById(R.id.preview_image_view).getVisibility() != View.VISIBLE; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_image_view).getVisibility());
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight from the file header without decoding
        // pixels, so only the saved size is read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    @Test
    public void controlsFocusAndShutterTakeThePictureForTheAdjustScreen() throws InterruptedException {
        open();
        ImageView basicTimer = activity.findViewById(R.id.basic_timer_image);
        // Four clicks step the timer from 3 s to 5 s to 10 s and back to the plain icon, leaving
        // it off so the next click sets 3 s again, which the countdown part relies on.
        int[] timers = {R.drawable.timer_3sec, R.drawable.timer_5sec, R.drawable.timer_10sec, R.drawable.timer};
        for (int drawable : timers) {
            click(R.id.basic_timer_image);
            assertEquals(drawable, shadowOf(basicTimer.getDrawable()).getCreatedFromResId());
        }

        menuItem(R.id.basic_camera_menu, 3);
        TextView flash = activity.findViewById(R.id.flash_text);
        // From its start at auto, the label cycles on, off, auto, and each step must also reach
        // the camera parameters, not just the text.
        for (String mode : new String[]{"on", "off", "auto"}) {
            click(R.id.flash_text);
            assertEquals(mode.toUpperCase(), flash.getText().toString());
            assertEquals(mode, camera.getParameters().getFlashMode());
        }
        menuItem(R.id.advanced_camera_menu, 0);

        // a tap in the middle focuses on a centred area, in the camera's -1000..1000 space
        View surface = activity.findViewById(R.id.camera_surface);
        // The expected rect is a box of ±100 pixels around the tap mapped linearly onto
        // -1000..1000; for example, on a 480-pixel-wide surface a tap at 240 gives left
        // (int)(2000*140/480-1000) = -416 and right 416, the int cast truncating toward zero.
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f;
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        Rect area = camera.getParameters().getFocusAreas().get(0).rect;
        assertEquals(new Rect((int) (2000 * (x - 100) / surface.getWidth() - 1000), (int) (2000 * (y - 100) / surface.getHeight() - 1000),
                (int) (2000 * (x + 100) / surface.getWidth() - 1000), (int) (2000 * (y + 100) / surface.getHeight() - 1000)), area);
        // The tap must also start an autofocus, completed here with success so the next shutter
        // press is not held back.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);

        // 3 s timer: the countdown shows, a second press cancels it
        click(R.id.basic_timer_image);
        // A raw performClick without idling, so the countdown's first value is checked before any
        // tick runs.
        activity.findViewById(R.id.basic_camera_button).performClick();
        TextView countdown = activity.findViewById(R.id.timer_label);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", countdown.getText().toString());
        click(R.id.basic_camera_button);
        // Idling 4 s, past the whole 3 s countdown, shows the second press cancelled it: the label
        // hides and no picture menu appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, countdown.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.picture_menu).getVisibility());

        // square frame: the shutter fires when the countdown ends, the saved picture is square
        menuItem(R.id.basic_camera_menu, 3);
        click(R.id.frame_rectangle_selected);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_square_selected).getVisibility());
        menuItem(R.id.advanced_camera_menu, 0);
        activity.findViewById(R.id.basic_camera_button).performClick();
        // At 2.9 s, just short of the 3 s countdown, no picture is taken yet; the next 100 ms
        // reaches the end and fires the shutter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, activity.findViewById(R.id.picture_menu).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitPreview();
        // Both captures write this same file in the app's private files directory, so the File is
        // checked again after the retake.
        File photo = activity.getFileStreamPath("current_image_original.jpg");
        // 600 equals the shorter side of the 800x600 full-frame picture checked below.
        assertEquals(600, bounds(photo).outWidth);
        assertEquals(600, bounds(photo).outHeight);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picture_menu).getVisibility());

        // retake in the full frame, without timer: the largest supported size, 800x600, is kept
        menuItem(R.id.picture_menu, 0);
        menuItem(R.id.basic_camera_menu, 3);
        click(R.id.frame_square_selected);
        // Three clicks step the timer left at 3 s through 5 s and 10 s to off, matching the
        // four-step cycle checked at the start.
        for (int i = 0; i < 3; i++) {
            click(R.id.advanced_timer_image);
        }
        menuItem(R.id.advanced_camera_menu, 0);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.basic_camera_menu).getVisibility());
        click(R.id.basic_camera_button);
        // click already idles, but the saving runs off the main thread, so the preview still has
        // to be polled for.
        awaitPreview();
        assertEquals(800, bounds(photo).outWidth);
        assertEquals(600, bounds(photo).outHeight);

        // Item 1 of the picture menu must start CropActivity with the saved file's Uri as its data
        // and finish this activity.
        menuItem(R.id.picture_menu, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), next.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashStartsAsItsLabelSaysAndAShutterPressedWhileFocusingIsNotSwallowed() throws InterruptedException {
        open();
        // Checked before any click, so the initial AUTO label must match the mode the camera was
        // actually given.
        assertEquals("AUTO", ((TextView) activity.findViewById(R.id.flash_text)).getText().toString());
        assertEquals("auto", camera.getParameters().getFlashMode());

        // pressed while a tap's focus still runs, the shutter takes nothing; pressed again after it, it does
        View surface = activity.findViewById(R.id.camera_surface);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, surface.getWidth() / 2f, surface.getHeight() / 2f, 0));
        // Pressed while the tap's focus is still pending, the shutter must leave the picture menu
        // hidden.
        click(R.id.basic_camera_button);
        assertEquals(View.GONE, activity.findViewById(R.id.picture_menu).getVisibility());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // Once the focus completes, a second press must still take a picture; awaitPreview fails
        // otherwise, so the first press was not swallowed for good.
        click(R.id.basic_camera_button);
        awaitPreview();
    }
}
