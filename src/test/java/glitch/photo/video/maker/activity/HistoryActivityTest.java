/*
 * Exercises the edit-history screen against the static EditSession that BaseActivity holds. Before
 * each test a fresh session with a 400x300 bitmap is installed and the Preferences singleton is
 * cleared by reflection, so no state carries between tests. The main test fills the history and
 * opens the screen as its caller does. It removes an entry through its row, saves the remaining
 * steps as a story row in the ActiveAndroid database and checks the stored name, order, time and
 * preview. A second open checks that close returns a cancelled result.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.EditSession;
import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.imageprocess.FlipFilter;
import glitch.photo.video.maker.imageprocess.ModelGlObj;
import glitch.photo.video.maker.imageprocess.RotateFilter;
import glitch.photo.video.maker.imageprocess.ToggleFilter;
import glitch.photo.video.maker.settings.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Before
    public void freshSession() {
        // Nulling the static field forces the next getInstance call to build a new Preferences.
        ReflectionHelpers.setStaticField(Preferences.class, "instance", null);
        // The session is static and shared by every activity, so a new one per test keeps filters
        // added earlier out of the list.
        BaseActivity.editSession = new EditSession();
        BaseActivity.editSession.setOriginalBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
    }

    /** Started as EditActivity.onBtnHistory starts it: the image uri as data, for a result. */
    private HistoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).setData(Uri.parse("file:///photo.jpg"));
        // setup() runs create, start and resume, and visible() attaches the window, so list rows
        // exist and can be clicked.
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().visible().get();
    }

    @Test
    public void removesAnEditAndSavesTheStepsAsAStory() {
        FilterItem square = new ToggleFilter(1, "SQUARE FIT", "a", "b");
        FilterItem flip = new FlipFilter(2, "FLIP", "a", "b", 0);
        BaseActivity.editSession.getHistory().addFilter(square);
        // The history holds three filters, but the list shows only two rows, so the rotate filter
        // is kept in the history without being shown.
        BaseActivity.editSession.getHistory().addFilter(new RotateFilter(3, "ROTATE", "a"));
        BaseActivity.editSession.getHistory().addFilter(flip);
        HistoryActivity history = open();
        ListView list = history.findViewById(R.id.list_view);
        assertEquals(2, list.getChildCount());
        assertEquals("SQUARE FIT", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("FLIP", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

        list.getChildAt(0).findViewById(R.id.close).performClick();
        // The removal is handled through the main looper, which must be idled before the session
        // is checked.
        shadowOf(history.getMainLooper()).idle();
        // Removing SQUARE FIT drops the filter count from three to two and makes FLIP the first
        // visible entry, both in the session and in the adapter.
        assertEquals(2, BaseActivity.editSession.getHistory().getFilters().size());
        assertEquals(flip, BaseActivity.editSession.getHistory().getVisibleFilters().get(0));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(flip, list.getAdapter().getItem(0));

        // A story already stored with orderIndex 4 makes the new story take 5, which the query
        // below selects on.
        ModelGlObj earlier = new ModelGlObj();
        earlier.orderIndex = 4;
        earlier.save();
        history.findViewById(R.id.save_steps_text).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.save_view).getVisibility());
        ((EditText) history.findViewById(R.id.story_name_text)).setText("My story");
        // Taken before the save click, so the stored dateAdded must be at or after it.
        long before = System.currentTimeMillis();
        ((ViewGroup) history.findViewById(R.id.save_view)).getChildAt(1).performClick();

        try (Cursor c = ActiveAndroid.getDatabase().rawQuery("SELECT name, orderIndex, dateAdded, preview FROM Stories WHERE orderIndex = ?", new String[]{"5"})) {
            assertTrue(c.moveToFirst());
            assertEquals("My story", c.getString(0));
            assertTrue(c.getLong(2) >= before);
            byte[] png = c.getBlob(3);
            Bitmap preview = BitmapFactory.decodeByteArray(png, 0, png.length);
            // The preview is stored as a 160x160 image even though the original bitmap is 400x300.
            assertEquals(160, preview.getWidth());
            assertEquals(160, preview.getHeight());
        }
        // A successful save finishes the screen with RESULT_OK.
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());

        // A second instance opened without changes: close finishes it with RESULT_CANCELED.
        HistoryActivity untouched = open();
        untouched.findViewById(R.id.tv_close).performClick();
        assertTrue(untouched.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());
    }

    @Test
    public void aSavedStoryReadsItsOperations() {
        // A story saved with no operations reads back an empty list.
        ModelGlObj story = new ModelGlObj();
        story.save();
        assertTrue(story.getOperations().isEmpty());
    }
}
