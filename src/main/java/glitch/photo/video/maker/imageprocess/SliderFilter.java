/*
 * Gives a filter item an integer value that FilterSliderPanel reads into its seek bar and writes
 * back on each change.
 */
package glitch.photo.video.maker.imageprocess;

public abstract class SliderFilter extends FilterItem {
    public abstract int getValue();
    public abstract void setValue(int value);
}
