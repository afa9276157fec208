/*
 * Parses JSON with Gson into ConfigResponse and reads the ConfigItem getters back. It covers
 * defaults for keys the JSON omits and an empty list when the "Config" key is absent.
 */
package glitch.photo.video.maker.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import glitch.photo.video.maker.model.ConfigItem;

public class ConfigResponseTest {

    @Test
    public void readsTheConfigArrayIntoItems() {
        // The first item sets several fields; the second sets only developerId, checking that the
        // items are read separately.
        ConfigResponse response = new Gson().fromJson("{\"Config\":[{\"packageName\":\"com.other.app\","
                + "\"message\":\"Try it\",\"versionCode\":\"12\",\"showAdFlag\":\"1\",\"promoP5\":\"1\"},"
                + "{\"developerId\":\"Dev\"}]}", ConfigResponse.class);

        assertEquals(2, response.getConfigs().size());
        ConfigItem promo = response.getConfigs().get(0);
        assertEquals("com.other.app", promo.getPackageName());
        assertEquals("Try it", promo.getMessage());
        // versionCode stays the string "12"; no number conversion happens.
        assertEquals("12", promo.getVersionCode());
        assertEquals("1", promo.getShowAdFlag());
        assertEquals("1", promo.getPromoP5());
        // Keys the JSON leaves out read as "0" flags and empty texts, never null.
        assertEquals("0", promo.getPromoP2());
        assertEquals("0", promo.getRateUnlockFlag());
        assertEquals("", promo.getVideoUrl());
        assertEquals("Dev", response.getConfigs().get(1).getDeveloperId());
    }

    @Test
    public void noConfigKeyGivesAnEmptyList() {
        // A missing "Config" key yields an empty list rather than null.
        assertTrue(new Gson().fromJson("{}", ConfigResponse.class).getConfigs().isEmpty());
    }
}
