/*
 * Receives single-pointer touch positions and two-finger rotation deltas from CImageView.
 */
package glitch.photo.video.maker.imageprocess;

public interface ImageTouchListener {
    public void onTouchDown(float x, float y);
    public void onTouchMove(float x, float y);
    public void onTouchUp(float x, float y);
    public void onRotate(float rotation);
}
