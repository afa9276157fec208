/*
 * Checks the store screen opened from MainActivity: which SKU rows show as owned, which row starts
 * selected, and that tapping a row unlocks it only when BillingService reports it paid. owned()
 * turns each state image into a character, giving an eight-character string in ROWS order. The
 * test swaps BillingService's shared instance for a subclass that always answers paid.
 * restoreBilling puts a fresh default instance back after each test, so later tests do not inherit
 * the override.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.settings.Preferences;
import glitch.photo.video.maker.stubs.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * ROWS and STATES line up by index: row i's state is shown by image i. The last entry is the
     * remove-watermark row, hence a trailing 1 once that SKU is active.
     */
    private static final int[] ROWS = {R.id.rl_unlock_all, R.id.rl_unlock_p2, R.id.rl_unlock_p3, R.id.rl_unlock_p4,
            R.id.rl_unlock_p5, R.id.rl_unlock_p6, R.id.rl_unlock_resolution, R.id.rl_remove_watermark};
    private static final int[] STATES = {R.id.imgv_unlock_all, R.id.imgv_unlock_p2, R.id.imgv_unlock_p3,
            R.id.imgv_unlock_p4, R.id.imgv_unlock_p5, R.id.imgv_unlock_p6, R.id.imgv_unlock_res,
            R.id.imgv_remove_watermark};

    /** Which rows show as owned, as a string of 0 and 1 in the order of ROWS. */
    private static String owned(StoreActivity store) {
        StringBuilder states = new StringBuilder();
        for (int id : STATES) {
            // The drawable's source resource id tells which image is shown; only ic_radio_active
            // counts as owned.
            int image = shadowOf(((ImageView) store.findViewById(id)).getDrawable()).getCreatedFromResId();
            states.append(image == R.drawable.ic_radio_active ? '1' : '0');
        }
        return states.toString();
    }

    @After
    public void restoreBilling() {
        // BillingService.setInstance replaces a shared instance, so without this the always-paid
        // override would leak into the next test.
        BillingService.setInstance(new BillingService());
    }

    @Test
    public void showsEachSkuAndUnlocksOnlyWhatIsPaid() throws Exception {
        MainActivity main = Screens.startMain();
        // The SKU is marked active before the store opens, so the screen shows it as owned from
        // creation.
        Preferences.getInstance().setSkuActive("sku_remove_wm", true);
        // This view on MainActivity opens the store; Screens.opened asserts that the started
        // intent names StoreActivity.
        main.findViewById(R.id.ll_deactive).performClick();
        StoreActivity store = Screens.opened(main, StoreActivity.class);
        assertEquals("00000001", owned(store));
        // The unlock-all row starts selected and the others do not.
        assertTrue(store.findViewById(ROWS[0]).isSelected());
        assertFalse(store.findViewById(ROWS[1]).isSelected());

        // the billing stand-in answers unpaid: nothing unlocks
        store.findViewById(R.id.rl_unlock_p3).performClick();
        assertEquals("00000001", owned(store));
        assertFalse(Preferences.getInstance().isSkuUnlocked("sku_unlock_p3"));

        // isPaid returns true for every SKU from here on.
        BillingService.setInstance(new BillingService() {
            @Override
            protected boolean isPaid(String sku) {
                return true;
            }
        });
        store.findViewById(R.id.rl_unlock_p3).performClick();
        // p3 is index 2 in ROWS, so the third character turns to 1.
        assertEquals("00100001", owned(store));
        assertTrue(Preferences.getInstance().isSkuUnlocked("sku_unlock_p3"));
        // After a paid unlock, the ads row is hidden.
        assertEquals(View.GONE, store.findViewById(R.id.rl_ads).getVisibility());
        // Unlock all marks all eight rows owned.
        store.findViewById(R.id.rl_unlock_all).performClick();
        assertEquals("11111111", owned(store));

        store.findViewById(R.id.tv_store_back).performClick();
        assertTrue(store.isFinishing());
    }
}
