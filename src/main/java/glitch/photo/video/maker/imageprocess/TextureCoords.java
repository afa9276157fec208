/*
 * Holds the texture coordinates of the four quad corners, as (s, t) pairs, for each quarter-turn
 * rotation. getTextureCoords picks a table and applies flips by swapping 0 and 1 on one axis. With
 * no flip, it returns the shared static array itself, so callers must not modify the result.
 */
package glitch.photo.video.maker.imageprocess;

public class TextureCoords {
    public static final float NORMAL_COORDS[] = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float ROTATE_90_COORDS[] = new float[]{
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    public static final float ROTATE_180_COORDS[] = new float[]{
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    public static final float ROTATE_270_COORDS[] = new float[]{
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    private static float flip(final float i) {
        // Only an exact 0 becomes 1 and any other value becomes 0, which is correct for these
        // tables because they hold only 0 and 1.
        return i == 0.0f ? 1.0f : 0.0f;
    }

    public static float[] getTextureCoords(final Rotation rotation,
                                           boolean flipHorizontal, boolean flipVertical) {
        float[] tmp;
        switch (rotation) {
            case ROTATION_90:
                tmp = ROTATE_90_COORDS;
                break;
            case ROTATION_180:
                tmp = ROTATE_180_COORDS;
                break;
            case ROTATION_270:
                tmp = ROTATE_270_COORDS;
                break;
            case NORMAL:
            default:
                tmp = NORMAL_COORDS;
                break;
        }
        // Each flip builds a new array, leaving the static tables untouched. Example: ROTATION_90
        // with flipHorizontal turns the first pair (1, 0) into (0, 0).
        if (flipHorizontal) {
            tmp = new float[]{
                    flip(tmp[0]), tmp[1],
                    flip(tmp[2]), tmp[3],
                    flip(tmp[4]), tmp[5],
                    flip(tmp[6]), tmp[7],
            };
        }
        if (flipVertical) {
            tmp = new float[]{
                    tmp[0], flip(tmp[1]),
                    tmp[2], flip(tmp[3]),
                    tmp[4], flip(tmp[5]),
                    tmp[6], flip(tmp[7]),
            };
        }
        return tmp;
    }
}
