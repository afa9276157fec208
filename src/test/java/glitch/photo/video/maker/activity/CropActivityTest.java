/*
 * Robolectric tests that build CropActivity on a photo's uri and wait, by idling the main looper,
 * until its loading panel is gone. Each test then taps items of the adjust menu or presses the
 * buttons of the shown controls. It checks the static BaseActivity.editSession, which holds the
 * current bitmap and the filter history, against the image view and the GL preview. The session is
 * shared by every activity in the process, so each test opens a fresh screen and reads the session
 * that screen put there.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.Gson;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.crop.CropFragment;
import glitch.photo.video.maker.imageprocess.AdjustMenu;
import glitch.photo.video.maker.imageprocess.FlipFilter;
import glitch.photo.video.maker.imageprocess.GLImageView;
import glitch.photo.video.maker.imageprocess.GLRenderer;
import glitch.photo.video.maker.imageprocess.PassthroughFilter;
import glitch.photo.video.maker.imageprocess.RotateFilter;
import glitch.photo.video.maker.imageprocess.SliderView;
import glitch.photo.video.maker.imageprocess.ToggleFilter;
import glitch.photo.video.maker.imageprocess.TransformationItem;
import glitch.photo.video.maker.model.ConfigItem;
import glitch.photo.video.maker.settings.AppConfig;
import glitch.photo.video.maker.settings.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adjust screen as MainActivity.openCrop starts it: a photo file's uri as the intent's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Each test gets its own folder, which JUnit deletes afterwards; photo() writes its file
     * there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void resetPreferences() throws Exception {
        // Runs before every test, since some tests below set a promo or an active SKU through
        // Preferences and each test must start from the same state.
        Screens.resetPreferences();
    }

    /** A 1601x900 photo stored on its side: a 900x1601 JPEG whose EXIF says turn it 90 degrees. */
    private File photo() throws Exception {
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The odd side of 1601 means the even-width check in the first test can only pass if
            // loading rounds the width down.
            Bitmap.createBitmap(900, 1601, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is added after compressing, because Bitmap.compress writes a JPEG
        // with no such tag; saveAttributes rewrites the file in place.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /** Idles the main looper until done answers true; background tasks post their results to it. */
    private static void await(Callable<Boolean> done) throws Exception {
        // At most 1000 rounds with a 5 ms sleep each, so a condition that never holds fails after
        // roughly five seconds plus the idling time.
        for (int i = 0; i < 1000; i++) {
            // Results that background threads post to the main looper only run when it is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            // A NullPointerException counts as not ready, for example findFragmentByTag returning
            // null before the crop fragment is added.
            try {
                if (done.call()) {
                    return;
                }
            } catch (NullPointerException notYet) {
                // not built yet
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out");
    }

    private CropActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible before the wait
        // begins.
        final CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The panel going to GONE marks the end of loading the photo.
        await(() -> activity.loadingPanel.getVisibility() == View.GONE);
        return activity;
    }

    private CropActivity open() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(photo())));
    }

    private static void tap(CropActivity activity, String title) {
        // The item's index in AdjustMenu.whiteItems is used as the child position in filterList,
        // so both must list the items in the same order. A title that matches nothing clicks
        // nothing, and a repeated title clicks every match.
        for (int i = 0; i < AdjustMenu.whiteItems.length; i++) {
            if (AdjustMenu.whiteItems[i].title.equals(title)) {
                activity.filterList.getChildAt(i).performClick();
            }
        }
    }

    /** Clicks a view of the item's controls: the slider's or the crop overlay's. */
    private static void press(CropActivity activity, int id) {
        // The id must belong to the controls shown at the moment; once they are removed,
        // findViewById returns null and the click throws.
        activity.inlineControlsLayout.findViewById(id).performClick();
    }

    private static Bitmap current() {
        // editSession is static, so this is the bitmap of whichever activity last wrote to the
        // session.
        return BaseActivity.editSession.getCurrentBitmap();
    }

    private static List<?> history() {
        return BaseActivity.editSession.getHistory().getFilters();
    }

    /** The result is shown in the image view, and the GL preview is hidden. */
    private static void assertShown(CropActivity activity) {
        // assertSame demands the very bitmap object, not an equal copy.
        assertSame(current(), ((BitmapDrawable) activity.mImgvProcessedImage.getDrawable()).getBitmap());
        assertEquals(View.INVISIBLE, activity.mCImageView.getVisibility());
        // No children means the item's slider or crop overlay has been taken down.
        assertEquals(0, activity.inlineControlsLayout.getChildCount());
    }

    /** The overlay's crop view, once its rect is built. */
    private static CropFragment crop(CropActivity activity) throws Exception {
        // looked up after idling, once an earlier overlay's fragment has left
        await(() -> ((CropFragment) activity.getFragmentManager().findFragmentByTag("crop_fragment")).getCropRect() != null);
        // This is the same fragment that the wait above found with a built rect.
        return (CropFragment) activity.getFragmentManager().findFragmentByTag("crop_fragment");
    }

    @Test
    public void opensThePhotoAtPreviewSizeTurnedWithEvenWidth() throws Exception {
        File file = photo();
        Uri uri = Uri.fromFile(file);
        CropActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(uri));
        Bitmap bitmap = BaseActivity.editSession.getBitmap();
        // The 900x1601 file comes back turned by its EXIF tag, so the width is the longer side.
        assertTrue(bitmap.getWidth() > bitmap.getHeight());
        assertEquals(0, bitmap.getWidth() % 2);
        // Neither side exceeds AppConfig.previewHeight, so a large photo is scaled down for the
        // preview.
        assertTrue(Math.max(bitmap.getWidth(), bitmap.getHeight()) <= AppConfig.previewHeight);
        assertSame(bitmap, current());
        assertSame(bitmap, ((BitmapDrawable) activity.mImgvProcessedImage.getDrawable()).getBitmap());
        assertEquals(uri, BaseActivity.editSession.getImageUri());
        // Opening the photo also writes this file to the app's files directory.
        assertTrue(activity.getFileStreamPath("current_image_transformed_temp.png").length() > 0);

        // a Google Photos uri in EXTRA_STREAM is copied to a local file first
        Uri photos = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/photo.jpg");
        // The shadow resolver returns the saved photo's bytes when this content uri is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photos, new FileInputStream(file));
        activity = open(new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra(Intent.EXTRA_STREAM, photos));
        assertEquals(Uri.fromFile(activity.getFileStreamPath("original_image_temp.jpg")), BaseActivity.editSession.getImageUri());
        // The copy decodes to the same photo, so its width matches the first open.
        assertEquals(bitmap.getWidth(), current().getWidth());

        // no uri at all closes the screen
        activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotateFlipAndMirrorApplyAtOnceOverTheCurrentImage() throws Exception {
        CropActivity activity = open();
        Bitmap source = current();
        tap(activity, "90º ROTATE");
        // A 90º turn swaps the sides: a 1600x900 source becomes 900x1600.
        assertEquals(source.getHeight(), current().getWidth());
        assertEquals(source.getWidth(), current().getHeight());
        assertTrue(history().get(0) instanceof RotateFilter);
        assertShown(activity);

        // the turn stays under the flips, and a second turn brings the sides back
        tap(activity, "FLIP");
        tap(activity, "MIRROR");
        // Flips keep the size, so the width still equals the source height.
        assertEquals(source.getHeight(), current().getWidth());
        assertTrue(history().get(1) instanceof FlipFilter && history().get(2) instanceof FlipFilter);
        assertShown(activity);
        tap(activity, "90º ROTATE");
        // The second turn makes four entries (rotate, flip, flip, rotate) and brings back the
        // source width.
        assertEquals(source.getWidth(), current().getWidth());
        assertEquals(4, history().size());
    }

    @Test
    public void tiltShowsItsSliderCancelsAndApplies() throws Exception {
        CropActivity activity = open();
        Bitmap source = current();
        tap(activity, "TILT");
        assertTrue(activity.inlineControlsLayout.getChildAt(0) instanceof SliderView);
        assertEquals(View.VISIBLE, activity.mCImageView.getVisibility());
        SeekBar seekBar = (SeekBar) activity.inlineControlsLayout.findViewById(R.id.seekBar);
        // The slider opens centred at 50 of 100.
        assertEquals(50, seekBar.getProgress());
        assertEquals(View.VISIBLE, activity.inlineControlsLayout.findViewById(R.id.center_dash).getVisibility());
        seekBar.setProgress(100);
        // The intensity tracks (progress - 50) * 0.3: 100 gives 15, 0 gives -15, and 75 gives the
        // 7.5 checked below.
        assertEquals(15f, activity.getCurrentFilter().intensity, 0f);
        seekBar.setProgress(0);
        assertEquals(-15f, activity.getCurrentFilter().intensity, 0f);

        // Cancel drops the pending filter and leaves the bitmap and the history as they were.
        press(activity, R.id.imgv_cancel);
        assertNull(activity.getCurrentFilter());
        assertSame(source, current());
        assertTrue(history().isEmpty());
        assertShown(activity);

        tap(activity, "TILT");
        seekBar = (SeekBar) activity.inlineControlsLayout.findViewById(R.id.seekBar);
        // The slider starts again at 50, not at the cancelled 0.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(75);
        press(activity, R.id.imgv_apply);
        assertEquals(7.5f, ((TransformationItem) history().get(0)).intensity, 0f);
        // Applying the tilt makes a new bitmap that keeps the source width.
        assertNotSame(source, current());
        assertEquals(source.getWidth(), current().getWidth());
        assertShown(activity);
    }

    @Test
    public void squareAndCustomCropApplyTheChosenRegion() throws Exception {
        CropActivity activity = open();
        Bitmap source = current();
        tap(activity, "SQUARE CROP");
        Rect rect = crop(activity).getCropRect();
        // The source is landscape, so the largest square has the height as its side.
        assertEquals(source.getHeight(), rect.width());
        assertEquals(source.getHeight(), rect.height());
        press(activity, R.id.imgv_apply);
        assertEquals(current().getWidth(), current().getHeight());
        // The crop goes into the history as a PassthroughFilter.
        assertTrue(history().get(0) instanceof PassthroughFilter);
        assertShown(activity);

        // a later crop replaces the square one, so it is chosen on the uncropped image
        tap(activity, "CUSTOM CROP");
        final CropFragment fragment = crop(activity);
        // The custom crop works on the uncropped image, so its source keeps the full width.
        assertEquals(source.getWidth(), fragment.getCropSource().getWidth());
        press(activity, R.id.cropAspect4x3);
        // Waits until the 4:3 button has moved the rect away from the square width.
        await(() -> fragment.getCropRect().width() != source.getHeight());
        press(activity, R.id.imgv_apply);
        // The 0.02 tolerance absorbs pixel rounding of the cropped sides.
        assertEquals(4 / 3f, current().getWidth() / (float) current().getHeight(), 0.02f);
        assertEquals(2, history().size());
        assertShown(activity);

        Bitmap cropped = current();
        tap(activity, "SQUARE CROP");
        crop(activity);
        // Cancelling a third crop keeps the 4:3 result and adds nothing to the history.
        press(activity, R.id.imgv_cancel);
        assertSame(cropped, current());
        assertEquals(2, history().size());
        assertShown(activity);
    }

    @Test
    public void squareFitTogglesOnAndOff() throws Exception {
        CropActivity activity = open();
        Bitmap source = current();
        tap(activity, "SQUARE FIT");
        // Fitting a landscape image onto a square makes both sides equal to the source width.
        assertEquals(source.getWidth(), current().getWidth());
        assertEquals(source.getWidth(), current().getHeight());
        assertTrue(((ToggleFilter) history().get(0)).isEnabled());
        assertShown(activity);

        // The second tap adds a disabled toggle entry instead of removing the first one, and the
        // height goes back to the source's.
        tap(activity, "SQUARE FIT");
        assertEquals(source.getHeight(), current().getHeight());
        assertFalse(((ToggleFilter) history().get(1)).isEnabled());
        assertShown(activity);
    }

    @Test
    public void nextAppliesThePendingItemAndOpensTheEditorBehindTheAd() throws Exception {
        CropActivity activity = open();
        Bitmap source = current();
        tap(activity, "90º ROTATE");
        tap(activity, "TILT");
        // TILT is open but not applied; NEXT applies it, so the history holds two entries, the
        // rotate and the tilt.
        activity.mBtnNext.performClick();
        assertEquals(2, history().size());
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());

        // the editor opens on the turned image, and its GL view takes the turned width and height
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editor).setup().get();
        Bitmap first = ((BitmapDrawable) edit.mImgvProcessedImage.getDrawable()).getBitmap();
        assertEquals(source.getHeight(), first.getWidth());
        assertEquals(source.getWidth(), first.getHeight());
        // renderer is private, so it is read by reflection.
        Field renderer = GLImageView.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        GLRenderer view = (GLRenderer) renderer.get(edit.mCImageView);
        assertEquals(first.getWidth(), view.getViewWidth());
        assertEquals(first.getHeight(), view.getViewHeight());

        // nothing unlocked, the promo's show-ad flag "1" and a network: the interstitial comes first
        Preferences.getInstance().setPromo(new Gson().fromJson("{\"showAdFlag\":\"1\"}", ConfigItem.class));
        activity.mBtnNext.performClick();
        // With the promo flag set, the click starts nothing yet; the editor starts only once the
        // posted work runs when the looper is idled.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerIsAskedForUnlessActiveAndBackCloses() throws Exception {
        CropActivity activity = open();
        View banner = activity.findViewById(R.id.adsView);
        // listener is private and is read by reflection; a non-null value is taken to mean an ad
        // was requested.
        Field listener = banner.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(listener.get(banner) != null);
        // The back text finishes the screen.
        activity.mTvBack.performClick();
        assertTrue(activity.isFinishing());

        // With the remove-ads SKU active, a new screen hides the banner and never sets its
        // listener.
        Preferences.getInstance().setSkuActive("sku_remove_ads", true);
        activity = open();
        banner = activity.findViewById(R.id.adsView);
        assertEquals(View.GONE, banner.getVisibility());
        // The Field from the first banner is reused because the second banner is of the same
        // class.
        assertNull(listener.get(banner));
    }
}
