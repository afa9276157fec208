/*
 * Holds the two fixed lists of adjust-menu entries, each pairing a filter id in the 40101–40107
 * range with a label and an asset icon path. The lists hold the same seven ids in a different
 * order and point at different icon sets. Each entry is a FilterItem, so the crop entries are what
 * EditHistory.lastCrop and FilterPipeline later pick out by type. The arrays are final, but their
 * elements are shared mutable objects; FilterItem.onClick hands a copy to the panel rather than
 * the shared instance.
 */
package glitch.photo.video.maker.imageprocess;

public class AdjustMenu {
    /**
     * Icon variants for a white theme. SQUARE CROP is listed before SQUARE FIT here, and each
     * entry passes the same path as both its normal and its selected icon.
     */
    public static final FilterItem[] whiteItems = {
        new PassthroughFilter(40102, "SQUARE CROP", "///android_asset/adjust/square_crop_white.png", "///android_asset/adjust/square_crop_white.png", true),
        new ToggleFilter(40101, "SQUARE FIT", "///android_asset/adjust/whiteagram_white.png", "///android_asset/adjust/whiteagram_white.png"),
        new PassthroughFilter(40103, "CUSTOM CROP", "///android_asset/adjust/custom_crop_white.png", "///android_asset/adjust/custom_crop_white.png", false),
        new RotateFilter(40104, "90º ROTATE", "///android_asset/adjust/rotate.png", "///android_asset/adjust/rotate.png"),
        new TransformationItem(40107, "TILT", "///android_asset/adjust/straighten.png", "///android_asset/adjust/straighten.png"),
        new FlipFilter(40105, "FLIP", "///android_asset/adjust/flip_horizontal.png", "///android_asset/adjust/flip_horizontal.png", 2),
        new FlipFilter(40106, "MIRROR", "///android_asset/adjust/flip_vertical.png", "///android_asset/adjust/flip_vertical.png", 1)
    };

    /**
     * Same ids as whiteItems with the default icon set. The order differs: SQUARE FIT comes first,
     * and TILT sits before 90º ROTATE.
     */
    public static final FilterItem[] regularItems = {
        new ToggleFilter(40101, "SQUARE FIT", "///android_asset/adjust/whiteagram.png", "///android_asset/adjust/whiteagram.png"),
        new PassthroughFilter(40102, "SQUARE CROP", "///android_asset/adjust/square_crop.png", "///android_asset/adjust/square_crop.png", true),
        new PassthroughFilter(40103, "CUSTOM CROP", "///android_asset/adjust/custom_crop.png", "///android_asset/adjust/custom_crop.png", false),
        new TransformationItem(40107, "TILT", "///android_asset/adjust/tilt.png", "///android_asset/adjust/tilt.png"),
        new RotateFilter(40104, "90º ROTATE", "///android_asset/adjust/rotate_90.png", "///android_asset/adjust/rotate_90.png"),
        new FlipFilter(40105, "FLIP", "///android_asset/adjust/vert_mirror.png", "///android_asset/adjust/vert_mirror.png", 2),
        new FlipFilter(40106, "MIRROR", "///android_asset/adjust/hori_mirror.png", "///android_asset/adjust/hori_mirror.png", 1)
    };
}
