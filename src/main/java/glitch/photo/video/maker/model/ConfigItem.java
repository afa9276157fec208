/*
 * Holds one remote configuration entry as plain strings that Gson fills field by field, read only
 * through getters, with nothing set or checked after parsing. Every field, the version code and
 * flags included, is a String, so callers compare or parse the text themselves.
 */
package glitch.photo.video.maker.model;

/**
 * One entry of the remote config.json "Config" array, read by Gson. A key missing from the JSON
 * keeps the default below, so flags read as "0" and texts as empty.
 */
public class ConfigItem {
    private String packageName = "";
    private String message = "";
    private String versionCode = "0";
    private String developerId = "";
    private String videoUrl = "";
    private String showAdFlag = "0";
    private String rateUnlockFlag = "0";
    private String promoP2 = "0";
    private String promoP3 = "0";
    private String promoP4 = "0";
    private String promoP5 = "0";
    private String promoP6 = "0";
    private String promoRes = "0";
    private String promoWm = "0";
    private String promoAll = "0";

    /**
     * Getters hand back the stored reference; an explicit JSON null is written over the default by
     * Gson, so a getter can still return null.
     */
    public String getPackageName() {
        return packageName;
    }

    public String getMessage() {
        return message;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getShowAdFlag() {
        return showAdFlag;
    }

    public String getRateUnlockFlag() {
        return rateUnlockFlag;
    }

    public String getPromoP2() {
        return promoP2;
    }

    public String getPromoP3() {
        return promoP3;
    }

    public String getPromoP4() {
        return promoP4;
    }

    public String getPromoP5() {
        return promoP5;
    }

    public String getPromoP6() {
        return promoP6;
    }

    public String getPromoRes() {
        return promoRes;
    }

    public String getPromoWm() {
        return promoWm;
    }

    public String getPromoAll() {
        return promoAll;
    }
}
