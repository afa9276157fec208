/*
 * Called when the user leaves the tutorial by tapping its last page.
 */
package glitch.photo.video.maker.tutorial;

public interface OnFinishListener {
    public void onFinished();
}
