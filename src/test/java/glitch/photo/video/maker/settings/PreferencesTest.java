/*
 * Checks which SKUs Preferences reports as unlocked, and that this state outlives the instance
 * that wrote it. A fresh Preferences later in the same test sees what an earlier one stored,
 * because both go through the app's default shared preferences.
 */
package glitch.photo.video.maker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import glitch.photo.video.maker.model.ConfigItem;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void promoFlagSeenOnceStaysAfterThePromoIsGone() {
        Preferences prefs = new Preferences();
        assertFalse(prefs.isSkuUnlocked("sku_unlock_p2"));
        // promoP2 and promoWm set to "1" unlock the p2 and remove-watermark SKUs, while p3 stays
        // locked.
        prefs.setPromo(new Gson().fromJson("{\"promoP2\":\"1\",\"promoWm\":\"1\"}", ConfigItem.class));
        assertTrue(prefs.isSkuUnlocked("sku_unlock_p2"));
        assertTrue(prefs.isSkuUnlocked("sku_remove_wm"));
        assertFalse(prefs.isSkuUnlocked("sku_unlock_p3"));

        // This new instance has no promo set yet still reports both SKUs, so applying the promo
        // must have stored them.
        Preferences later = new Preferences();
        assertTrue(later.isSkuUnlocked("sku_unlock_p2"));
        assertTrue(later.isSkuUnlocked("sku_remove_wm"));
        assertFalse(later.isSkuUnlocked("sku_unlock_res"));
    }

    @Test
    public void unlockAllGrantsEverySku() {
        new Preferences().setSkuActive("sku_unlock_all", true);
        Preferences prefs = new Preferences();
        assertTrue(prefs.isAllUnlocked());
        assertTrue(prefs.isActive());
        for (String sku : new String[]{"sku_unlock_p2", "sku_unlock_p3", "sku_unlock_p4", "sku_unlock_p5",
                "sku_unlock_p6", "sku_unlock_res", "sku_remove_wm", "sku_remove_ads"}) {
            assertTrue(sku, prefs.isSkuUnlocked(sku));
        }
    }

    @Test
    public void clearingASkuWritesOnlyItsOwnKey() {
        Preferences prefs = new Preferences();
        prefs.setSkuActive("sku_unlock_p3", true);
        prefs.setSkuActive("sku_unlock_p4", true);
        // Turning p3 off leaves p4 and the overall active flag on; the assertion below reads that
        // flag directly under active_pref.
        prefs.setSkuActive("sku_unlock_p3", false);

        assertFalse(prefs.isSkuUnlocked("sku_unlock_p3"));
        assertTrue(prefs.isSkuUnlocked("sku_unlock_p4"));
        assertTrue(prefs.isActive());
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getBoolean("active_pref", false));
    }
}
