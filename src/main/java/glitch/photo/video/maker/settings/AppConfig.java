package glitch.photo.video.maker.settings;

import glitch.photo.video.maker.App;

import java.io.File;

/**
 * Class for config values
 */
public class AppConfig {
    // directory for general storage access
    public static final String storageDir = App.getAppContext().getFilesDir().getAbsolutePath() + File.separator;
    /**
     * Preview size in pixels; 600 by 1080 is a portrait frame.
     */
    public static int previewWidth = 600;
    public static int previewHeight = 1080;

    public static float speed = 24F;
    public static float maxLength = 240F;
}
