/*
 * Builds an edit session by hand around a 1000x600 JPEG and a half-size preview. It then presses
 * DONE on a fresh EditActivity and waits for the ShareActivity intent, whose share_path names the
 * saved file. The saved image is probed at points inside and outside the bottom-right box the
 * watermark should fill. Each point is compared against the watermark drawable's centre colour or
 * against black. A second save, after sku_remove_wm is marked active, checks that points inside
 * the box are black too.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.EditSession;
import glitch.photo.video.maker.settings.Preferences;

/**
 * Done's watermark on the saved JPEG's pixels. Native graphics, where canvas drawing
 * reaches pixels, need their own sandbox and so their own JVM (pom.xml: native-graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkNativeGraphicsTest {
    /**
     * Holds the source photo; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void doneDrawsTheWatermarkBottomRightUnlessRemoveWmIsBought() throws Exception {
        // Clears the process-wide Preferences instance, so an SKU flag set by another test in this
        // JVM cannot hide the watermark.
        Screens.resetPreferences();
        Robolectric.buildActivity(MainActivity.class).create(); // the effects' decrypt key
        // Drains every intent MainActivity started, so the first intent save() finds is the one
        // started by DONE.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // a 1000x600 photo in a session as CropActivity leaves it; GL renders it blank (black)
        File photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Zeroed ARGB pixels saved as JPEG lose their alpha and decode black, which is why
            // black marks the area outside the watermark.
            Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bitmap preview = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
        EditSession session = new EditSession();
        session.setOriginalBitmap(preview);
        session.setCurrentBitmap(preview);
        session.setImageUri(Uri.fromFile(photo));
        // EditActivity reads the session from this static field when it is built.
        BaseActivity.editSession = session;
        Bitmap wm = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.wm);
        // The watermark's centre pixel is the reference colour expected inside the box.
        int colour = wm.getPixel(wm.getWidth() / 2, wm.getHeight() / 2);

        Bitmap saved = save();
        // The box is a third of the width wide, with the watermark's aspect, flush with the
        // bottom-right corner. For a 1000x600 save and a watermark drawable that were 300x100, top
        // = 600 - 333.3 * 100 / 300 = 488.9.
        float w = saved.getWidth(), h = saved.getHeight(), top = h - w / 3 * wm.getHeight() / wm.getWidth();
        // Three points just inside the box's corners and centre must carry the watermark colour.
        assertPixel(colour, saved, w * 2 / 3 + 3, top + 3);
        assertPixel(colour, saved, w * 5 / 6, (top + h) / 2);
        assertPixel(colour, saved, w - 3, h - 3);
        // Points left of the box, above it, and at the top-left corner must stay black.
        assertPixel(Color.BLACK, saved, w * 2 / 3 - 3, h - 3);
        assertPixel(Color.BLACK, saved, w - 3, top - 3);
        assertPixel(Color.BLACK, saved, 3, 3);

        // With remove-watermark owned, the same inside points must stay black.
        Preferences.getInstance().setSkuActive("sku_remove_wm", true);
        saved = save();
        assertPixel(Color.BLACK, saved, w * 5 / 6, (top + h) / 2);
        assertPixel(Color.BLACK, saved, w - 3, h - 3);
    }

    /** DONE on a new editor; the JPEG that ShareActivity is opened with. */
    private static Bitmap save() throws Exception {
        // A new EditActivity per save picks up the session and the current preferences.
        Robolectric.buildActivity(EditActivity.class).setup().get().findViewById(R.id.ll_done).performClick();
        Intent share = null;
        // Polls up to 200 times, 50 ms apart (about 10 s); sleeping lets the background save run,
        // and idle() runs what it posts to the main looper.
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return BitmapFactory.decodeFile(share.getStringExtra("share_path"));
    }

    /** The pixel at (x, y) is the colour, within JPEG's loss. */
    private static void assertPixel(int colour, Bitmap bitmap, float x, float y) {
        // The float coordinates are truncated to whole pixels.
        int p = bitmap.getPixel((int) x, (int) y);
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is skipped. Each channel may
        // differ by at most 15 to allow for JPEG loss.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(p) + " at " + x + "," + y, Math.abs((p >> shift & 255) - (colour >> shift & 255)) < 16);
        }
    }
}
