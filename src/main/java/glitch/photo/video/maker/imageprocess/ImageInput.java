package glitch.photo.video.maker.imageprocess;

/**
 * The receiving side of a chain link: a filter or a view that takes the frame an upstream filter
 * drew.
 */
public interface ImageInput {
    /**
     * textureId holds the frame that from drew, at from's output size, for input slot.
     */
    void newFrame(GLFilter from, int textureId, long frameTime, int slot);
}
