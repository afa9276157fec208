/*
 * Receives the index of the tutorial page the user tapped.
 */
package glitch.photo.video.maker.tutorial;

public interface PageClickListener {
    public void onPageClick(int page);
}
