/*
 * Drives the gallery screen from the home screen under Robolectric, using real files written to
 * the app storage dir with staggered modification times. One sequence then checks the grid order,
 * the share intent, multi-select delete, the edit/done toolbar and back. Every step works on the
 * same activity and grid, so each assertion depends on the deletions and mode changes made before
 * it, and reordering steps changes which paths remain.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.model.SelectableItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Reads the adapter rather than child views, so every item is listed in adapter order, with
     * each item's text taken as its file path.
     */
    private static String[] shown(GridView grid) {
        String[] paths = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = ((SelectableItem) grid.getAdapter().getItem(i)).getText();
        }
        return paths;
    }

    /**
     * The position is also passed as the row id.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void listsSavedPhotosNewestFirstSharesOneAndDeletesTheChosen() throws Exception {
        MainActivity main = Screens.startMain();
        File[] photos = new File[3];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(App.getStorageDir(), "glitch" + i + ".jpg");
            assertTrue(photos[i].createNewFile());
            // Times of 1000000, 2000000 and 3000000 ms make glitch2 the newest, so newest-first
            // order is photos[2], photos[1], photos[0].
            photos[i].setLastModified(1000000L * (i + 1));
        }
        // A capture file in the same folder must stay out of the grid: the expected array below
        // holds only the three jpgs.
        new File(App.getStorageDir(), "captureImage.png").createNewFile();
        Screens.click(main, "GALLERY");
        GalleryActivity gallery = Screens.opened(main, GalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gridview);
        assertArrayEquals(new String[]{photos[2].getPath(), photos[1].getPath(), photos[0].getPath()}, shown(grid));

        // Outside selection mode a tap opens ShareActivity for that photo; position 0 holds
        // photos[2], the newest.
        tap(grid, 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(photos[2].getPath(), share.getStringExtra("share_path"));
        assertEquals("1", share.getStringExtra("parent_activity"));

        // a long press enters selection with that photo chosen; a tap chooses another
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.rl_tool_bar).getVisibility());
        tap(grid, 2);
        // In selection mode a tap only chooses the photo and starts nothing.
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
        // Delete removes both chosen photos (positions 0 and 2, so photos[2] and photos[0]) from
        // disk and from the adapter, then leaves selection mode.
        gallery.findViewById(R.id.ll_delete).performClick();
        assertArrayEquals(new String[]{photos[1].getPath()}, shown(grid));
        assertFalse(photos[2].exists() || photos[0].exists());
        assertTrue(photos[1].exists());
        assertEquals(View.GONE, gallery.findViewById(R.id.rl_tool_bar).getVisibility());

        TextView edit = gallery.findViewById(R.id.tv_edit);
        // Edit is a toggle: the label becomes CANCEL and done appears, and a second click restores
        // EDIT.
        gallery.findViewById(R.id.ll_edit).performClick();
        assertEquals("CANCEL", edit.getText().toString());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_done).getVisibility());
        gallery.findViewById(R.id.ll_edit).performClick();
        assertEquals("EDIT", edit.getText().toString());
        // Edit is entered again and done is pressed with nothing chosen: the toolbar hides and
        // done becomes INVISIBLE rather than GONE.
        gallery.findViewById(R.id.ll_edit).performClick();
        gallery.findViewById(R.id.ll_done).performClick();
        assertEquals(View.GONE, gallery.findViewById(R.id.rl_tool_bar).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.ll_done).getVisibility());

        gallery.findViewById(R.id.ll_back).performClick();
        assertTrue(gallery.isFinishing());
    }
}
