/*
 * Keeps purchase and promotion unlock state in the default SharedPreferences behind a lazily
 * created singleton. The constructor caches the active_pref and active_all_pref flags.
 * setSkuActive writes a SKU's flag, and for sku_unlock_all it also writes the flag of every single
 * SKU. isSkuUnlocked looks first at a stored promo string for the SKU, then at the in-memory promo
 * config, then at the unlock-all flag, and last at the SKU's own boolean. All writes go through
 * one shared editor and are committed synchronously.
 */
package glitch.photo.video.maker.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.model.ConfigItem;

public class Preferences {

    private static Preferences instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Becomes true once any SKU is set active. It is read from active_pref at construction and
     * never cleared by this class.
     */
    private boolean activePref = false;
    private boolean allUnlocked = false;
    /**
     * Promotion config supplied at runtime. It is not persisted, so each new instance starts with
     * null until setPromo is called.
     */
    private ConfigItem promo = null;

    public final static boolean hasHoneycomb =
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public final static boolean hasJellyBean =
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public final static boolean hasKitKat =
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    @SuppressLint("DefaultLocale")
    public Preferences() {
        Context context = App.getAppContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        activePref = prefs.getBoolean("active_pref", false);
        allUnlocked = prefs.getBoolean("active_all_pref", false);
    }

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public void setPromo(ConfigItem promo) {
        this.promo = promo;
    }

    public void setSkuActive(String sku, boolean act) {
        // Passing false only writes the SKU's own flag. activePref and allUnlocked are left as
        // they are, so an earlier unlock-all stays in effect.
        if (act == true) {
            activePref = act;
            editor.putBoolean("active_pref", act);
            if (sku.equals("sku_unlock_all")) {
                allUnlocked = act;
                editor.putBoolean("active_all_pref", act);
                editor.putBoolean("sku_unlock_p2", act);
                editor.putBoolean("sku_unlock_p3", act);
                editor.putBoolean("sku_unlock_p4", act);
                editor.putBoolean("sku_unlock_p5", act);
                editor.putBoolean("sku_unlock_p6", act);
                editor.putBoolean("sku_unlock_res", act);
                editor.putBoolean("sku_remove_wm", act);
            }
        }
        editor.putBoolean(sku, act);
        editor.commit();
    }

    /**
     * A promo grant is remembered: once the promo config marks a SKU with "1", its pref_promo_*
     * string is stored as "1", and later calls return true even with no promo set. For example,
     * with no stored promo and allUnlocked false, isSkuUnlocked("sku_unlock_p3") falls through to
     * prefs.getBoolean("sku_unlock_p3", false). A SKU other than the eight named ones goes
     * straight to the unlock-all and boolean checks.
     */
    public boolean isSkuUnlocked(String sku) {
        if (sku.equals("sku_unlock_p2")) {
            if (prefs.getString("pref_promo_p2", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoP2().equals("1")) {
                editor.putString("pref_promo_p2", "1");
                editor.commit();
                return true;
            }
        } else if (sku.equals("sku_unlock_p3")) {
            if (prefs.getString("pref_promo_p3", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoP3().equals("1")) {
                editor.putString("pref_promo_p3", "1");
                editor.commit();
                return true;
            }
        } else if (sku.equals("sku_unlock_p4")) {
            if (prefs.getString("pref_promo_p4", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoP4().equals("1")) {
                editor.putString("pref_promo_p4", "1");
                editor.commit();
                return true;
            }
        } else if (sku.equals("sku_unlock_p5")) {
            if (prefs.getString("pref_promo_p5", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoP5().equals("1")) {
                editor.putString("pref_promo_p5", "1");
                editor.commit();
                return true;
            }
        } else if (sku.equals("sku_unlock_p6")) {
            if (prefs.getString("pref_promo_p6", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoP6().equals("1")) {
                editor.putString("pref_promo_p6", "1");
                editor.commit();
                return true;
            }
        } else if (sku.equals("sku_unlock_res")) {
            // The stored key for this SKU is pref_promo_re, so it isn't built from the SKU string.
            if (prefs.getString("pref_promo_re", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoRes().equals("1")) {
                editor.putString("pref_promo_re", "1");
                editor.commit();
                return true;
            }
        } else if (sku.equals("sku_remove_wm")) {
            if (prefs.getString("pref_promo_wm", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoWm().equals("1")) {
                editor.putString("pref_promo_wm", "1");
                editor.commit();
                return true;
            }
        } else if (sku.equals("sku_unlock_all")) {
            if (prefs.getString("pref_promo_al", "0").equals("1")) {
                return true;
            } else if (promo != null && promo.getPromoAll().equals("1")) {
                editor.putString("pref_promo_al", "1");
                editor.commit();
                return true;
            }
        }

        // Checked after the promo branches, so unlock-all grants every SKU, including SKUs whose
        // own flag was never written.
        if (allUnlocked == true) {
            return true;
        }

        return prefs.getBoolean(sku, false);
    }

    public ConfigItem getPromo() {
        return promo;
    }

    /**
     * Returns the cached field, which only setSkuActive updates. Changes made to the same keys
     * elsewhere show up only in a new instance.
     */
    public boolean isActive() {
        return activePref;
    }

    public boolean isAllUnlocked() {
        return allUnlocked;
    }

}
