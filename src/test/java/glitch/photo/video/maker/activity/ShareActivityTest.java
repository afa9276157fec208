/*
 * Drives ShareActivity through Robolectric. Each test starts MainActivity afresh, saves a 40x30
 * JPEG, and opens the share screen with an intent carrying that file's path and a parent flag.
 * Clicks are read back as the next started intent. This lets the tests check three outcomes: a
 * send aimed at an installed package, the store page for a package that is not installed, and the
 * chooser. The parent flag decides whether cancel and back go to MainActivity or only finish. The
 * rating tests count prompts across visits and follow the dialog's buttons into preferences and
 * started intents.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.media.BitmapUtils;
import glitch.photo.video.maker.media.MediaLoaderTest;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The activity from setUp, also used as the context for intents and for reading the default
     * shared preferences.
     */
    private MainActivity main;
    /**
     * The JPEG saved in setUp; every open() passes its path, so all visits in a test share one
     * file.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Resets the Preferences singleton and grants storage and camera permissions, so no state
        // from an earlier test in this JVM carries over.
        main = Screens.startMain();
        // The width of 40 is what the first test reads back from the preview to prove the saved
        // file is the one shown.
        photo = BitmapUtils.saveJpeg(main, "Glitch Maker", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    /** As EditActivity.shareFile opens it after a save ("0") or GalleryActivity on a tap ("1"). */
    private ShareActivity open(String parent) {
        // share_path names the file to preview and send; parent_activity is "0" or "1" and selects
        // the cancel/back behaviour checked below.
        Intent intent = new Intent(main, ShareActivity.class).putExtra("share_path", photo.getPath())
                .putExtra("parent_activity", parent);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Advances the main looper's clock by 400 ms, so messages the screen posts within that
        // window run before the test inspects it.
        Screens.idleFor(400);
        return share;
    }

    /**
     * Makes the package look installed: a launcher component is registered, then a MAIN/LAUNCHER
     * filter is attached to it; the ".Main" class name only labels the component.
     */
    private static void install(String packageName) {
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Returns the intent the click started, or null if it started none; getNextStartedActivity
     * removes it from the queue, so consecutive clicks each read their own intent.
     */
    private static Intent click(ShareActivity share, int id) {
        share.findViewById(id).performClick();
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void previewsTheSavedPhotoAndSharesItToInstalledAppsElseTheirStorePage() {
        // Twitter is left uninstalled on purpose, so its button falls back to the store page.
        install("com.facebook.katana");
        install("com.instagram.android");
        ShareActivity share = open("0");
        // A width of 40 matches the bitmap saved in setUp.
        Bitmap preview = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgv_preview)).getDrawable()).getBitmap();
        assertEquals(40, preview.getWidth());

        // apps and buttons are paired by index: button i must send to package i.
        String[] apps = {"com.facebook.katana", "com.instagram.android"};
        int[] buttons = {R.id.imgv_share_facebook, R.id.imgv_share_instagram};
        for (int i = 0; i < apps.length; i++) {
            Intent sent = click(share, buttons[i]);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("image/jpg", sent.getType());
            // The authority "media" means the stream is a MediaStore content uri, not a file uri.
            assertEquals("media", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        }
        Intent store = click(share, R.id.imgv_share_twitter);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.twitter.android", store.getDataString());

        // The "more" button wraps an ACTION_SEND in a chooser; the inner intent sits in
        // EXTRA_INTENT.
        Intent chooser = click(share, R.id.imgv_share_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNotNull(more.getParcelableExtra(Intent.EXTRA_STREAM));

        // opened from the editor: cancel and back go home
        assertEquals(MainActivity.class.getName(), click(share, R.id.imgv_cancel).getComponent().getClassName());
        // With parent "0", back starts a home intent; masking with CLEAR_TOP checks that bit
        // whatever other flags are set.
        share.onBackPressed();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aMediaStoreThatTakesNoImageStillSendsTheShareWithoutAStream() {
        // Registers a provider under the media authority; with it, the share is still sent, but
        // without EXTRA_STREAM.
        Robolectric.setupContentProvider(MediaLoaderTest.FakeMediaProvider.class, MediaStore.AUTHORITY);
        install("com.facebook.katana");
        // The parent flag does not affect sending; "1" here only shows the send path is the same
        // from the gallery.
        ShareActivity share = open("1");
        Intent sent = click(share, R.id.imgv_share_facebook);
        assertEquals("com.facebook.katana", sent.getPackage());
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent chooser = click(share, R.id.imgv_share_more);
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openedFromTheGalleryCancelAndBackJustClose() {
        ShareActivity share = open("1");
        // With parent "1", cancel starts nothing and finishes the screen.
        assertNull(click(share, R.id.imgv_cancel));
        assertTrue(share.isFinishing());
        // A second screen is needed because the first one is already finishing.
        ShareActivity again = open("1");
        again.onBackPressed();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    /** The rating prompt the visit put up, dismissed as when the user leaves; null if none. */
    private static Dialog prompt() {
        // The latest dialog may belong to an earlier visit and may already be closed, so a dialog
        // that is not showing counts as no prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Dismissing here keeps this dialog from being read as the next visit's prompt.
        dialog.dismiss();
        return dialog;
    }

    @Test
    public void ratingPromptOnTheFirstVisitAndAfterTheThirdUntilRated() {
        // One character per visit, '1' when a prompt showed; preferences persist across the
        // visits, so the screen can count them.
        StringBuilder shown = new StringBuilder();
        for (int visit = 1; visit <= 5; visit++) {
            open("0");
            shown.append(prompt() == null ? '0' : '1');
        }
        // Visits 1 to 5 give 1, 0, 0, 0, 1: a prompt on the first visit, then none again until the
        // fifth.
        assertEquals("10001", shown.toString());
        ShareActivity share = open("0");
        // The sixth visit's dialog is taken without the showing check, to be rated with five
        // stars.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        dialog.findViewById(R.id.tvOK).performClick();
        // Five stars and OK open the store page for the app's own package.
        assertEquals("market://details?id=glitch.photo.video.maker", shadowOf(share).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // rating_pref becomes 1 once a rating is given; the next open then shows no prompt.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("rating_pref", 0));
        open("0");
        assertNull(prompt());
    }

    @Test
    public void fewerStarsThankAndFeedbackOpensMail() {
        ShareActivity share = open("0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing OK with no stars set leaves the dialog up.
        dialog.findViewById(R.id.tvOK).performClick();
        assertTrue("OK waits for a rating", dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        dialog.findViewById(R.id.tvOK).performClick();
        // Three stars give a thank-you toast, start nothing, and still record rating_pref.
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("rating_pref", 0));

        // commit() writes synchronously, so the next open reads cleared preferences and counts as
        // a first visit again.
        PreferenceManager.getDefaultSharedPreferences(main).edit().clear().commit();
        share = open("0");
        Dialog again = ShadowDialog.getLatestDialog();
        // A different, showing dialog proves the prompt came back, rather than the old one being
        // found.
        assertTrue(again != dialog && again.isShowing());
        again.findViewById(R.id.tvSendFeedback).performClick();
        // Feedback starts a wrapper intent whose EXTRA_INTENT is the SENDTO mail intent.
        Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(again.isShowing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("rating_pref", 0));
    }
}
