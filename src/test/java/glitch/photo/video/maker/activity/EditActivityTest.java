/*
 * Robolectric tests of EditActivity that cover the pack menu, previewing and applying an effect,
 * the ways to unlock a pack, undo, redo and reset, the history screen, the output settings, the
 * tutorial, saving, and the home and back paths. setUp first builds MainActivity and drains the
 * activities it started. It then puts a fresh EditSession in BaseActivity.editSession: a 1000x600
 * photo on disk, with a 500x300 preview as both the original and the current bitmap. Each test
 * starts the editor with no intent, idles the main looper after its clicks, and checks the session
 * history, the default SharedPreferences and the intents that were started.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.EditSession;
import glitch.photo.video.maker.imageprocess.GLFilter;
import glitch.photo.video.maker.model.ConfigItem;
import glitch.photo.video.maker.settings.Preferences;
import glitch.photo.video.maker.transform.TouchFilter;
import glitch.photo.video.maker.transform.TransformationItem;

/** The editor's jobs, entered as CropActivity's NEXT leaves it: a session on a photo. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Holds photo.jpg and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same object as BaseActivity.editSession; tests read its history and current bitmap.
     */
    private EditSession session;
    /**
     * The default preferences, where the editor keeps touch points, the rating, the output
     * setting, the watermark choice and the tutorial flag.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs first, so promos and SKUs set by an earlier test do not carry over.
        Screens.resetPreferences();
        // as the app does: MainActivity first (the effects' decrypt key), then a 1000x600 photo
        // whose 500x300 preview CropActivity's onSaved put in the session
        Robolectric.buildActivity(MainActivity.class).create();
        // The loop has an empty body: each call removes one started intent, so next() in the tests
        // sees only what the editor starts.
        while (next() != null) {
        }
        File photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Scaled without filtering to exactly half of each side of the 1000x600 photo.
        Bitmap preview = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.getPath()), 500, 300, false);
        session = new EditSession();
        // The same bitmap serves as the original and the current image, giving reset and the
        // history a base.
        session.setOriginalBitmap(preview);
        session.setCurrentBitmap(preview);
        session.setImageUri(Uri.fromFile(photo));
        // editSession is static, so it is set again in every setup to keep the tests apart.
        BaseActivity.editSession = session;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static EditActivity start() {
        // Built without an intent; the editor takes everything it needs from the static session.
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Runs work that the activity posted while it was being set up.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        // Takes the application's next started intent off its queue, or returns null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens pack 1..6 from the main menu and taps its effect at position. */
    private static void pick(EditActivity a, int pack, int position) {
        // Goes back to the main menu first, so a pack can be picked while another pack's list or
        // an effect is open.
        a.onBackToMainMenu(null);
        a.mLlMainMenu.getChildAt(pack - 1).performClick();
        idle();
        // pack is 1-based; a value outside 1..6 throws ArrayIndexOutOfBoundsException here.
        RecyclerView list = new RecyclerView[]{a.mRcvFilterList1, a.mRcvFilterList2, a.mRcvFilterList3, a.mRcvFilterList4,
                a.mRcvFilterList5, a.mRcvFilterList6}[pack - 1];
        // The click goes to the row's background image view, which is where the row takes it.
        list.getChildAt(position).findViewById(R.id.imgv_background).performClick();
        idle();
    }

    private static void assertStore(int item) {
        Intent store = next();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from store item 0.
        assertEquals(item, store.getIntExtra("store_active_item", -1));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0: a single pointer at (x, y) in
        // the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void promo(String json) {
        // Fields missing from the JSON keep their Java defaults in the ConfigItem.
        Preferences.getInstance().setPromo(new Gson().fromJson(json, ConfigItem.class));
    }

    private static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // The button must also dismiss its dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuListsTheSixPacksAndTheStoreWhileAnythingIsLocked() {
        EditActivity a = start();
        String[] names = {"America", "Europe", "Asia", "Africa", "Australia", "Antarctica", "Store"};
        // Seven children: the six packs and then Store, which is there because the unlock-all SKU
        // is not active.
        assertEquals(7, a.mLlMainMenu.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], ((TextView) a.mLlMainMenu.getChildAt(i).findViewById(R.id.filter_text)).getText());
        }
        a.mLlMainMenu.getChildAt(1).performClick();
        idle();
        assertEquals(View.VISIBLE, a.mRlMainMenu.getVisibility());
        assertEquals(View.VISIBLE, a.mRcvFilterList2.getVisibility());
        // Pack 2 lists 15 effects.
        assertEquals(15, a.mRcvFilterList2.getAdapter().getItemCount());
        assertNull("filled on its first visit only", a.mRcvFilterList3.getAdapter());
        // Child 7 of the small bar is Store: BACK comes first, then the six packs; store item 0 is
        // the default page.
        a.mLlMainMenuSmall.getChildAt(7).performClick(); // the small bar starts with BACK
        assertStore(0);

        Preferences.getInstance().setSkuActive("sku_unlock_all", true);
        // With unlock-all active, the Store entry is dropped, leaving the six packs.
        assertEquals(6, start().mLlMainMenu.getChildCount());
    }

    @Test
    public void freeEffectPreviewsItsTouchShaderTakesTouchesAndSliderAndApplies() throws Exception {
        EditActivity a = start();
        pick(a, 1, 1); // P1_02, type 1
        TransformationItem item = (TransformationItem) a.getCurrentFilter();
        assertEquals("P1_02", a.mTvSelectedFilterName.getText());
        assertEquals(View.VISIBLE, a.mCImageView.getVisibility());
        assertEquals(View.VISIBLE, a.mRlOption.getVisibility());
        assertEquals(View.GONE, a.mRlOptionTrial.getVisibility());
        // createFilter builds the effect's GL filter chain; its first filter is the TouchFilter.
        GLFilter shader = item.createFilter(a).getFilter(0);
        // fragmentShader is private and is read by reflection; it must match MainActivity's
        // decryptE01 output, which is why setUp builds MainActivity.
        Field source = GLFilter.class.getDeclaredField("fragmentShader");
        source.setAccessible(true);
        assertTrue(shader instanceof TouchFilter);
        assertEquals(MainActivity.getInstance().decryptE01(), source.get(shader));

        touch(a.mCImageView, MotionEvent.ACTION_DOWN, 100, 50);
        touch(a.mCImageView, MotionEvent.ACTION_MOVE, 120, 60);
        // DOWN and then MOVE store the last point unchanged, (120, 60), because the centring
        // offsets are zero here.
        assertEquals(120f, prefs.getFloat("touchX_1", -1), 0f);
        assertEquals(60f, prefs.getFloat("touchY_1", -1), 0f);
        SeekBar slider = (SeekBar) a.inlineControlsLayout.findViewById(R.id.seekBar);
        slider.setProgress(30);
        // back to (0, 0) less the centring gap, none here (GL never drew, sizes are 0)
        assertEquals(0f, prefs.getFloat("touchX_1", -1), 0f);

        // Called directly as the click handler, with no view.
        a.applyFilter(null);
        assertEquals(1, session.getHistory().getFilters().size());
        assertEquals("P1_02", session.getHistory().getFilters().peek().getTitle());
        // Applying works at preview size, 500 wide, not at the photo's 1000.
        assertEquals(500, session.getCurrentBitmap().getWidth());
        // After applying, the navigation bar comes back and the option panel is hidden.
        assertEquals(View.VISIBLE, a.mRlNavigation.getVisibility());
        assertEquals(View.GONE, a.mRlOption.getVisibility());
    }

    @Test
    public void lockedPackOpensTheTrialPanelUntilBoughtPromotedOrRated() {
        EditActivity a = start();
        // With nothing bought and no promo, the first effect of pack 2 opens the trial panel.
        pick(a, 2, 0);
        assertEquals(View.VISIBLE, a.mRlOptionTrial.getVisibility());
        assertEquals("Unlock package P2", a.mBtnTrialPurchase.getText());
        assertEquals(View.VISIBLE, a.mBtnTrialPurchase.getVisibility());
        // Without the rate flag in the promo, only the purchase button is offered.
        assertEquals(View.GONE, a.mRlUnlockBy.getVisibility());
        a.mBtnTrialPurchase.performClick();
        // The store item is pack - 1: pack 2 opens item 1, and pack 5 opens item 4 below.
        assertStore(1);
        // Going to the store also closes the trial panel.
        assertEquals(View.GONE, a.mRlOptionTrial.getVisibility());

        promo("{\"rateUnlockFlag\":\"1\",\"promoP3\":\"1\"}");
        pick(a, 5, 0);
        // With the promo's rate flag, the unlock-by panel replaces the plain purchase button.
        assertEquals(View.VISIBLE, a.mRlUnlockBy.getVisibility());
        assertEquals(View.GONE, a.mBtnTrialPurchase.getVisibility());
        a.mBtnUnlockByPurchase.performClick();
        assertStore(4);
        pick(a, 2, 0);
        a.mBtnUnlockByStar.performClick();
        // The star opens a market uri for the app's own package.
        assertEquals(Uri.parse("market://details?id=glitch.photo.video.maker"), next().getData());
        // The star click stores 1 as the rating.
        assertEquals(1, prefs.getInt("rating_pref", 0));
        pick(a, 2, 0); // rated: P2 is open
        assertEquals(View.GONE, a.mRlOptionTrial.getVisibility());
        pick(a, 3, 0); // the promo's flag opens P3
        assertEquals(View.GONE, a.mRlOptionTrial.getVisibility());
        pick(a, 4, 0); // rated already: only the purchase is offered
        assertEquals(View.VISIBLE, a.mRlOptionTrial.getVisibility());
        assertEquals(View.GONE, a.mRlUnlockBy.getVisibility());
        assertEquals(View.VISIBLE, a.mBtnTrialPurchase.getVisibility());
    }

    @Test
    public void undoRedoOnlyWithNoEffectOpenAndResetRestoresTheOriginal() {
        EditActivity a = start();
        pick(a, 1, 0);
        a.applyFilter(null);
        Bitmap applied = session.getCurrentBitmap();
        pick(a, 1, 2);
        a.onBtnUndo(null);
        // Undo does nothing while an effect is open.
        assertEquals("an effect is open", 1, session.getHistory().getFilters().size());
        // Cancelling closes the open effect, so the undo after it takes effect.
        a.onCancelBtn(null);
        a.onBtnUndo(null);
        assertEquals(0, session.getHistory().getFilters().size());
        // The undone entry stays available to redo.
        assertTrue(session.getHistory().canRedo());
        a.onBtnRedo(null);
        assertEquals(1, session.getHistory().getFilters().size());

        a.findViewById(R.id.ll_reset).performClick();
        // Reset asks first; confirming empties the history.
        clickDialog(R.id.button_reset);
        assertEquals(0, session.getHistory().getFilters().size());
        Bitmap shown = session.getCurrentBitmap();
        // The shown bitmap is a new one at the preview width of 500, not the bitmap from the
        // applied effect.
        assertNotSame(applied, shown);
        assertSame(shown, ((BitmapDrawable) a.mImgvProcessedImage.getDrawable()).getBitmap());
        assertEquals(500, shown.getWidth());
    }

    @Test
    public void historyRemovalRendersTheProjectAgain() {
        EditActivity a = start();
        pick(a, 1, 0);
        a.applyFilter(null);
        Bitmap before = session.getCurrentBitmap();
        a.onBtnHistory(null);
        // The editor starts the history screen for a result, and that same request is given to
        // HistoryActivity as its intent.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HistoryActivity.class.getName(), request.getComponent().getClassName());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, request).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list_view);
        // getView builds row 0 fresh from the adapter; its close button removes that entry.
        list.getAdapter().getView(0, null, list).findViewById(R.id.close).performClick();
        history.onBackPressed();
        // Back returns RESULT_OK, and receiveResult hands it to the editor as if the history
        // screen had finished.
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        shadowOf(a).receiveResult(request, shadowOf(history).getResultCode(), null);

        // Removing the only entry renders the project again from the original: a new bitmap at the
        // preview height of 300.
        assertEquals(0, session.getHistory().getFilters().size());
        assertNotSame(before, session.getCurrentBitmap());
        assertEquals(300, session.getCurrentBitmap().getHeight());
    }

    @Test
    public void settingsTakeTheBestQualityAndNoWatermarkOnlyWhenUnlockedAndRememberThem() {
        EditActivity a = start();
        a.findViewById(R.id.ll_setting).performClick();
        assertEquals(View.VISIBLE, a.mRlSetting.getVisibility());
        // Quality 1 is free and is stored as 1.
        a.mLlOutputSetting1.performClick();
        assertEquals(1, prefs.getInt("output_setting_pref", 0));
        // Quality 3 and removing the watermark are locked: they open store items 6 and 7 and leave
        // both preferences as they were.
        a.mLlOutputSetting3.performClick();
        assertStore(6);
        a.mRlRemoveWatermark.performClick();
        assertStore(7);
        assertEquals(1, prefs.getInt("output_setting_pref", 0));
        assertFalse(prefs.getBoolean("remove_watermark_pref", true));

        Preferences.getInstance().setSkuActive("sku_unlock_res", true);
        Preferences.getInstance().setSkuActive("sku_remove_wm", true);
        // With both SKUs active, the same clicks set the choices and start nothing.
        a.mLlOutputSetting3.performClick();
        a.mRlRemoveWatermark.performClick();
        assertNull(next());
        // A new editor reads the stored choices back and shows quality 3 and the watermark box as
        // active.
        EditActivity again = start();
        assertEquals(color(again.getResources().getDrawable(R.drawable.ic_radio_active)),
                color(again.mImgvSettingQuality3.getDrawable()));
        assertEquals(color(again.getResources().getDrawable(R.drawable.ic_checkbox_active_black)),
                color(again.mImgvRemoveWatermark.getDrawable()));
    }

    private static int color(Drawable drawable) {
        // Compares by color, so it only works for ColorDrawables; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) drawable).getColor();
    }

    @Test
    public void tutorialOnFirstVisitPagesToDoneAndIsRemembered() {
        EditActivity a = start();
        assertEquals(View.VISIBLE, a.mTutorialView.getVisibility());
        // The video link stays hidden when the promo has no videoUrl.
        assertEquals(View.GONE, a.mTvTutorialVideo.getVisibility());
        // There are three pages; the button reads "NEXT " until the last page, where it reads
        // "DONE ".
        assertEquals("1/3", a.mTvTutorialIndex.getText());
        a.mTvTutorialNext.performClick();
        a.mTvTutorialNext.performClick();
        assertEquals("3/3", a.mTvTutorialIndex.getText());
        assertEquals("DONE ", a.mTvTutorialNext.getText());
        a.mTvTutorialNext.performClick();
        assertEquals(View.GONE, a.mTutorialView.getVisibility());
        // The stored flag keeps the tutorial from showing on the next start.
        assertTrue(prefs.getBoolean("tutorial_pref", false));

        promo("{\"videoUrl\":\"https://example.com/guide\"}");
        EditActivity again = start();
        // The tutorial no longer opens by itself, but onShowGuide opens it again, and the video
        // link now shows because of the promo's url.
        assertEquals(View.GONE, again.mTutorialView.getVisibility());
        again.onShowGuide(null);
        assertEquals(View.VISIBLE, again.mTutorialView.getVisibility());
        assertEquals("NEXT ", again.mTvTutorialNext.getText());
        again.mTvTutorialVideo.performClick();
        assertEquals(Uri.parse("https://example.com/guide"), next().getData());
        // Skip closes the tutorial.
        again.mTvTutorialSkip.performClick();
        assertEquals(View.GONE, again.mTutorialView.getVisibility());
    }

    @Test
    public void tappingTheLastTutorialPageFinishesIt() {
        EditActivity a = start();
        a.mTutorialPager.setCurrentItem(2);
        idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the third page's fragment.
        a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + a.mTutorialPager.getId() + ":2")
                .getView().findViewById(R.id.tutorialMainLayout).performClick();
        assertEquals(View.GONE, a.mTutorialView.getVisibility());
        assertTrue(prefs.getBoolean("tutorial_pref", false));
    }

    @Test
    public void doneSavesTheFullSizeJpegScaledByQualityAndSharesIt() throws Exception {
        EditActivity a = start();
        a.findViewById(R.id.ll_done).performClick();
        Intent share = null;
        // Saving runs off the main thread: this polls up to 200 times at 50 ms, about ten seconds,
        // for the ShareActivity intent.
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(50);
            idle();
            share = next();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("0", share.getStringExtra("parent_activity"));
        File saved = new File(share.getStringExtra("share_path"));
        // The file is written to the app's storage directory.
        assertEquals(App.getStorageDir(), saved.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        // the 1000x600 photo, not the 500x300 preview, at the default quality 2 (0.8 below 1280)
        assertEquals(800, size.outWidth);
        assertEquals(480, size.outHeight);
        byte[] data = java.nio.file.Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertTrue("a JPEG", saved.getName().endsWith(".jpg") && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8);
    }

    @Test
    public void opensWithNoImageInTheSession() {
        // With no current bitmap, the editor still opens and its drawable holds a null bitmap.
        session.setCurrentBitmap(null);
        assertNull(((BitmapDrawable) start().mImgvProcessedImage.getDrawable()).getBitmap());
    }

    @Test
    public void doneThatCanNotWriteTheFileOrLoadThePhotoClosesTheProgressAndStays() throws Exception {
        // The storage directory is pointed at a folder that does not exist, so writing the file
        // fails.
        ReflectionHelpers.setStaticField(App.class, "storageDir", new File(tmp.getRoot(), "missing"));
        // The first attempt fails when writing; the second fails when loading the photo, which the
        // end of the first round deletes.
        for (int attempt = 0; attempt < 2; attempt++) {
            EditActivity a = start();
            a.findViewById(R.id.ll_done).performClick();
            Dialog saving = ShadowDialog.getLatestDialog();
            // Waits up to about ten seconds for the progress dialog to close.
            for (int i = 0; i < 200 && saving.isShowing(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertFalse(saving.isShowing());
            // On failure nothing is started and the editor stays open.
            assertNull(next());
            assertFalse(a.isFinishing());
            new File(session.getImageUri().getPath()).delete(); // next, the photo can't be loaded
        }
    }

    @Test
    public void homeAsksThenGoesToMainAndBackClosesTheTrialPanelFirst() {
        EditActivity a = start();
        a.findViewById(R.id.ll_home).performClick();
        // OK in the confirm dialog sends the user to MainActivity.
        clickDialog(R.id.button_ok);
        Intent home = next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is set on the intent that goes back to MainActivity.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Pack 6 is locked, so its effect opens the trial panel.
        pick(a, 6, 0);
        Dialog asked = ShadowDialog.getLatestDialog();
        // The first back only closes the trial panel and shows no new dialog.
        a.onBackPressed();
        assertEquals(View.GONE, a.mRlOptionTrial.getVisibility());
        assertSame(asked, ShadowDialog.getLatestDialog());
        // With the panel gone, back asks whether to close the editor.
        a.onBackPressed();
        assertEquals("CLOSE EDITOR?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText());
    }
}
