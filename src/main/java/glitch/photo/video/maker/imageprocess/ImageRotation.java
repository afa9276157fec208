package glitch.photo.video.maker.imageprocess;

/**
 * How a filter turns and mirrors the texture it is fed, as a rotation followed by flips.
 */
public enum ImageRotation {
    CGLImageNoRotation(Rotation.NORMAL, false, false),
    CGLImageRotateLeft(Rotation.ROTATION_90, false, false),
    CGLImageRotateRight(Rotation.ROTATION_270, false, false),
    CGLImageFlipVertical(Rotation.NORMAL, false, true),
    CGLImageFlipHorizontal(Rotation.NORMAL, true, false),
    CGLImageRotateRightFlipVertical(Rotation.ROTATION_270, false, true),
    CGLImageRotateRightFlipHorizontal(Rotation.ROTATION_270, true, false),
    CGLImageRotate180(Rotation.ROTATION_180, false, false);

    private final Rotation rotation;
    private final boolean flipHorizontal;
    private final boolean flipVertical;

    ImageRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    /**
     * Texture coordinates for the vertices of GLRenderer.CUBE_VERTICES.
     */
    float[] textureCoords() {
        return TextureCoords.getTextureCoords(rotation, flipHorizontal, flipVertical);
    }

    /**
     * True when width and height trade places.
     */
    boolean turnsSideways() {
        return rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
    }
}
