/*
 * Adds a CropFragment over a 400x300 bitmap to a bare host. For each aspect, it starts the crop
 * task, polls until the view holds a crop rect, and compares the fragment's rect with the largest
 * centred rect of that ratio.
 */
package glitch.photo.video.maker.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.LifecycleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    /** A plain host for the fragment and its crop task. */
    public static class Host extends LifecycleActivity {
    }

    @Test
    public void buildsAndSelectsLargestCentredRectOfEachAspect() throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CropFragment fragment = new CropFragment();
        fragment.setSource(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CropImageView view = (CropImageView) fragment.getView().findViewById(R.id.crop_image);
        int[][] aspects = {{0, 0}, {4, 3}, {3, 4}, {9, 16}, {16, 9}};
        // Worked values: 3:4 at full height 300 is 225 wide, left (400-225)/2 = 87.5, giving
        // 87..312. 16:9 at full width is 225 high, giving 37..262. Free gives a centred 300x300
        // square.
        Rect[] expected = {new Rect(50, 0, 350, 300), new Rect(0, 0, 400, 300), new Rect(87, 0, 312, 300),
                new Rect(116, 0, 284, 300), new Rect(0, 37, 400, 262)};
        for (int i = 0; i < aspects.length; i++) {
            fragment.setAspectRatio(aspects[i][0], aspects[i][1]);
            fragment.startCropTask(host);
            // the task hands its steps to the main looper from a background thread
            for (int wait = 0; wait < 1000 && view.cropRects.isEmpty(); wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals(expected[i], fragment.getCropRect());
        }
    }
}
