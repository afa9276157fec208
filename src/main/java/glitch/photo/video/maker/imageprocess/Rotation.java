/*
 * Four quarter-turn orientations, from none to 270 degrees.
 */
package glitch.photo.video.maker.imageprocess;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
