/*
 * Drives MainActivity under Robolectric through permission requests, the splash, the photo grid
 * and album list, camera capture, the buttons that start other screens, the remote promo config,
 * the native ad and back-to-exit. Media rows come from a fake MediaStore provider that also
 * records the sort order the loader asks for. The remote config is read from files under a temp
 * folder named by the s3.stub.root system property, which setUp points at a fresh folder and
 * tearDown restores. Preferences are reset before each test. Timed work such as the splash and the
 * album arrow animation is moved forward by idling the main looper for fixed spans.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.media.MediaLoaderTest;
import glitch.photo.video.maker.model.Album;
import glitch.photo.video.maker.model.ConfigItem;
import glitch.photo.video.maker.model.MediaItem;
import glitch.photo.video.maker.settings.Preferences;

/** The home screen's jobs, driven through MainActivity as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The three permissions the screen asks for; granting them all before launch means nothing is
     * left to request.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Each row holds a folder name, a path and a third value falling from 3 to 1. The rows are
     * already in the newest-first order the grid is expected to show.
     */
    private static final Object[][] PHOTOS = {{"Camera", "/sdcard/DCIM/c3.jpg", "3"},
            {"Download", "/sdcard/Download/d2.png", "2"}, {"Camera", "/sdcard/DCIM/c1.jpg", "1"}};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private String s3Root;

    /** The media store, noting the order the loader asks for. */
    public static class SortedMediaProvider extends MediaLoaderTest.FakeMediaProvider {
        /**
         * Static so a test can read what the provider was asked for; setUp clears it.
         */
        static String sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SortedMediaProvider.sortOrder = sortOrder;
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens.resetPreferences();
        // setProperty returns the previous value, which is kept so tearDown can put it back, or
        // clear the property if there was none.
        s3Root = System.setProperty("s3.stub.root", tmp.newFolder("s3").getPath());
        SortedMediaProvider.sortOrder = null;
        // rows is a static on the fake provider, so each test sets it before launching.
        MediaLoaderTest.FakeMediaProvider.rows = PHOTOS;
        // Registered under MediaStore.AUTHORITY so the activity's media queries reach the fake.
        Robolectric.setupContentProvider(SortedMediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (s3Root == null) {
            System.clearProperty("s3.stub.root");
        } else {
            System.setProperty("s3.stub.root", s3Root);
        }
    }

    /**
     * Permissions are granted before the activity is built; with no arguments nothing is granted
     * and onCreate requests them.
     */
    private ActivityController<MainActivity> launch(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Moves the looper clock forward, running delayed posts such as the splash timer that fall
     * within the span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view showing text, or the clickable group holding it. */
    private static void click(Activity activity, String text) {
        // Searches the whole window from the decor view.
        click(find(activity.getWindow().getDecorView(), text));
    }

    private static void click(View view) {
        // The label is often a plain TextView inside a clickable layout, so the walk climbs to the
        // first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first in child order, returning the first match, or null if none. contentEquals
     * compares text content, so styled text matches too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Paths are joined by single spaces and trimmed, so an empty adapter gives an empty string.
     */
    private static String paths(Adapter adapter) {
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            paths.append(((MediaItem) adapter.getItem(i)).getPath()).append(' ');
        }
        return paths.toString().trim();
    }

    private Intent nextStarted() {
        // Each call pops one started intent, so repeated calls see intents in start order, and
        // null when none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private void writeConfig(String json) throws Exception {
        // Places the config under the s3.stub.root folder. The promo tests expect a launch to copy
        // it into filesDir as config.json. mkdirs is needed because the temp folder starts empty.
        File config = new File(System.getProperty("s3.stub.root"), "your-s3-bucket/GlitchPhotoMaker/services/config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void grantedStartShowsSplashThenGridFourToARowNewestFirstAndAlbums() {
        MainActivity activity = launch().get();
        // launch() grants nothing, so the activity asks for permissions with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(ALL);
        // A result of 0 is PERMISSION_GRANTED for all three, so no toast is shown.
        activity.onRequestPermissionsResult(100, ALL, new int[]{0, 0, 0});
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_splash).getVisibility());
        // The splash stays up until about one second has passed.
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());

        GridView grid = activity.findViewById(R.id.gv_photo);
        assertEquals(4, grid.getNumColumns());
        // Column width is the display width minus 3, split four ways: a 320 px display gives (320
        // - 3) / 4 = 79 with integer division.
        assertEquals((activity.getWindowManager().getDefaultDisplay().getWidth() - 3) / 4, grid.getRequestedColumnWidth());
        assertEquals("datetaken DESC", SortedMediaProvider.sortOrder);
        assertEquals("/sdcard/DCIM/c3.jpg /sdcard/Download/d2.png /sdcard/DCIM/c1.jpg", paths(grid.getAdapter()));
        ListView albums = activity.findViewById(R.id.lv_album_list);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            Album album = (Album) albums.getAdapter().getItem(i);
            list.append(album.getName()).append(' ').append(album.getCount()).append(", ");
        }
        // Camera holds c3 and c1, Download holds d2, and the first entry counts all three.
        assertEquals("All photos 3, Camera 2, Download 1, ", list.toString());
        TextView albumName = activity.findViewById(R.id.tv_album_name);
        assertEquals("All photos", albumName.getText().toString());

        // Open the list with the album bar, pick an album: the grid is filtered, the list closes.
        View arrow = activity.findViewById(R.id.imgv_arrow);
        // Clicking the album name opens the list; after 500 ms the arrow is flipped to scaleY -1.
        click(albumName);
        idle(500);
        assertEquals(-1f, arrow.getScaleY(), 0f);
        // Position 0 is All photos, so position 2 is Download.
        albums.performItemClick(null, 2, 2);
        assertEquals("Download", albumName.getText().toString());
        assertEquals("/sdcard/Download/d2.png", paths(grid.getAdapter()));
        // Choosing an album closes the list, and the arrow is back at scaleY 1 once the animation
        // ends.
        idle(1000);
        assertEquals(1f, arrow.getScaleY(), 0f);
    }

    @Test
    public void deniedPermissionToastsAndPhotosLoadOnceStorageIsReadable() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // -1 is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(100, ALL, new int[]{-1, -1, -1});
        assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());
        // The splash still hides after denial, but no photos load, so the grid has no adapter.
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        GridView grid = activity.findViewById(R.id.gv_photo);
        assertNull(grid.getAdapter());

        // Back from the app settings with storage granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // On resume the storage permission is checked again, and photos load once reading is
        // granted, even without the camera permission.
        controller.pause().resume();
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void noPhotosLeaveTheGridEmpty() {
        // With no rows the grid may end with no adapter or an empty one; both are accepted.
        MediaLoaderTest.FakeMediaProvider.rows = new Object[0][];
        MainActivity activity = launch(ALL).get();
        idle(1000);
        Adapter adapter = ((GridView) activity.findViewById(R.id.gv_photo)).getAdapter();
        assertTrue(adapter == null || adapter.isEmpty());
    }

    @Test
    public void photosWithNoFolderNameAreAnAlbumOfTheirOwn() {
        // A row with a null folder name: album position 1 then holds only a.jpg and position 2
        // holds only the Camera photo.
        MediaLoaderTest.FakeMediaProvider.rows = new Object[][]{{null, "/sdcard/a.jpg", "2"}, {"Camera", "/sdcard/DCIM/c1.jpg", "1"}};
        MainActivity activity = launch(ALL).get();
        idle(1000);
        ListView albums = activity.findViewById(R.id.lv_album_list);
        GridView grid = activity.findViewById(R.id.gv_photo);
        albums.performItemClick(null, 2, 2);
        assertEquals("/sdcard/DCIM/c1.jpg", paths(grid.getAdapter()));
        albums.performItemClick(null, 1, 1);
        assertEquals("/sdcard/a.jpg", paths(grid.getAdapter()));
    }

    @Test
    public void tappingAPhotoOpensItInTheAdjustScreen() {
        MainActivity activity = launch(ALL).get();
        idle(1000);
        ((GridView) activity.findViewById(R.id.gv_photo)).performItemClick(null, 1, 1);
        Intent crop = nextStarted();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File("/sdcard/Download/d2.png")), crop.getData());
    }

    @Test
    public void cameraCaptureIsCopiedToTmpAndOpenedInTheAdjustScreen() throws Exception {
        MainActivity activity = launch(ALL).get();
        click(activity, "CAMERA");
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content uri from the app's own provider authority, not a file
        // uri.
        assertEquals("content", output.getScheme());
        assertEquals("glitch.photo.video.maker.provider", output.getAuthority());
        // No shared storage is mounted here, so the capture goes to the cache dir.
        assertEquals("/cache/captureImage.png", output.getPath());
        // Bytes written here play the part of the photo the camera app would save.
        File shot = new File(activity.getCacheDir(), "captureImage.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        File tmpPng = new File(activity.getFilesDir(), "tmp.png");

        // A cancelled result starts nothing and leaves the capture in place with no copy made.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
        assertTrue(shot.exists());
        assertFalse(tmpPng.exists());

        // An OK result copies the three bytes into filesDir as tmp.png, deletes the capture and
        // opens CropActivity on the copy.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = nextStarted();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(tmpPng), crop.getData());
        assertEquals(3, Files.readAllBytes(tmpPng.toPath()).length);
        assertFalse(shot.exists());
    }

    @Test
    public void cameraAndGalleryWithoutPermissionShowTheSettingsDialog() {
        MainActivity activity = launch().get();
        // Pops the permission request from launch so the loop below sees only its own intents.
        nextStarted(); // the permission request
        for (String button : new String[]{"CAMERA", "GALLERY"}) {
            click(activity, button);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Go to App Setting to get permission for continuing", shadowOf(dialog).getMessage());
            assertNull(nextStarted());
            // idle(0) runs work already posted without moving the clock; the positive button opens
            // this app's details page in settings.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            Intent settings = nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:glitch.photo.video.maker", settings.getDataString());
        }
    }

    @Test
    public void galleryStoreAndMoreAppsButtons() {
        MainActivity activity = launch(ALL).get();
        click(activity, "GALLERY");
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity, "STORE");
        Intent store = nextStarted();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // STORE opens the store screen with item index 0 active.
        assertEquals(0, store.getIntExtra("store_active_item", -1));

        // With no promo stored, MORE APPS starts nothing; once a promo with a developer id is set,
        // it opens the developer page for that id.
        click(activity, "MORE APPS");
        assertNull(nextStarted());
        Preferences.getInstance().setPromo(new Gson().fromJson("{developerId: 'Dev+Studio'}", ConfigItem.class));
        click(activity, "MORE APPS");
        assertEquals("https://play.google.com/store/apps/developer?id=Dev+Studio", nextStarted().getDataString());
    }

    @Test
    public void remoteConfigPromoShowsADialogWhoseOkOpensTheStorePage() throws Exception {
        // The first entry becomes the promo; the second entry, with no message, is not the one
        // stored.
        writeConfig("{\"Config\": [{\"packageName\": \"com.other.app\", \"message\": \"Try it\"}, {\"packageName\": \"x\"}]}");
        MainActivity activity = launch(ALL).get();
        // Launch writes the fetched config into filesDir.
        assertTrue(new File(activity.getFilesDir(), "config.json").isFile());
        assertEquals("com.other.app", Preferences.getInstance().getPromo().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("WARNING", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Try it", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // OK dismisses the dialog and opens the market page for the promo's package.
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.other.app", page.getDataString());
    }

    @Test
    public void emptyPackagePromptsAnUpdateOnlyForANewerVersion() throws Exception {
        // An entry with no package name prompts an update of this app. At a versionCode equal to
        // the installed one the promo is stored but no dialog appears; at one higher the dialog
        // shows and OK opens this app's market page.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        writeConfig("{\"Config\": [{\"message\": \"Update\", \"versionCode\": \"" + installed + "\"}]}");
        launch(ALL);
        assertNotNull(Preferences.getInstance().getPromo());
        assertNull(ShadowDialog.getLatestDialog());

        // Reset so the second launch reads the new config instead of the promo kept from the
        // first.
        Screens.resetPreferences();
        writeConfig("{\"Config\": [{\"message\": \"Update\", \"versionCode\": \"" + (installed + 1) + "\"}]}");
        launch(ALL);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("market://details?id=glitch.photo.video.maker", nextStarted().getDataString());
    }

    @Test
    public void configIsFetchedOnlyWithANetworkAndAMissingOneLeavesThePromo() throws Exception {
        // No config file exists yet, so no promo is stored and no dialog appears.
        launch(ALL);
        assertNull(Preferences.getInstance().getPromo());
        assertNull(ShadowDialog.getLatestDialog());

        writeConfig("{\"Config\": [{\"packageName\": \"com.other.app\"}]}");
        // With no active network the config is not fetched, so the promo stays null and no local
        // copy is written.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = launch(ALL).get();
        assertNull(Preferences.getInstance().getPromo());
        assertFalse(new File(activity.getFilesDir(), "config.json").exists());
    }

    @Test
    public void anEmptyOrMalformedConfigLeavesThePromo() throws Exception {
        // Both empty and truncated JSON leave the promo null with no dialog.
        for (String json : new String[]{"", "{\"Config\": ["}) {
            writeConfig(json);
            launch(ALL);
            assertNull(Preferences.getInstance().getPromo());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void nativeAdShowsItsAssetsAndTheStoreButton() {
        MainActivity activity = launch(ALL).get();
        idle(1000);
        // The ad view is inflated as the first child of the ad frame.
        View ad = ((ViewGroup) activity.findViewById(R.id.fl_custom_ads)).getChildAt(0);
        assertEquals("Test Ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertTrue(((TextView) ad.findViewById(R.id.ad_body)).getText().length() > 0);
        assertEquals("Open", ((TextView) ad.findViewById(R.id.ad_call_to_action)).getText().toString());
        // Assets the test ad lacks are hidden: the icon is GONE, and price, store, stars and
        // advertiser are INVISIBLE.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
        for (int id : new int[]{R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser}) {
            assertEquals(View.INVISIBLE, ad.findViewById(id).getVisibility());
        }
        // Without an ad-free SKU the ad area shows and the not-active state is displayed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_active).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_deactive).getVisibility());
    }

    @Test
    public void ownedAdFreeSkuAsksForNoAdAndShowsTheActiveState() throws Exception {
        for (String sku : new String[]{"sku_remove_ads", "sku_unlock_all"}) {
            // Clears the default preferences so the previous loop's SKU doesn't carry over. The
            // singleton is reset before and after setting the SKU, so the activity reads the value
            // back from storage.
            app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
            Screens.resetPreferences();
            Preferences.getInstance().setSkuActive(sku, true);
            Screens.resetPreferences();
            MainActivity activity = launch(ALL).get();
            idle(1000);
            // The SKU is the assertion message, so a failure names the iteration.
            assertEquals(sku, 0, ((ViewGroup) activity.findViewById(R.id.fl_custom_ads)).getChildCount());
            assertEquals(View.GONE, activity.findViewById(R.id.rl_ads).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_active).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_deactive).getVisibility());
        }
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        MainActivity activity = launch(ALL).get();
        // The first press toasts. After 1100 ms the window has passed, so the second press only
        // toasts again. A third press 500 ms later is within the window and finishes.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        idle(1100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        idle(500);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
