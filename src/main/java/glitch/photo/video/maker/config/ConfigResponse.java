/*
 * Gson target whose "Config" JSON array fills configs; the initializer leaves an empty list when
 * that key is missing.
 */
package glitch.photo.video.maker.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import glitch.photo.video.maker.model.ConfigItem;

public class ConfigResponse {
    @SerializedName("Config")
    private List<ConfigItem> configs = new ArrayList<>();

    public List<ConfigItem> getConfigs() {
        return this.configs;
    }
}
