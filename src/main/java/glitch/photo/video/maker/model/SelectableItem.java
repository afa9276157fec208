/*
 * A text label paired with a selection flag that starts unselected and changes only through
 * setSelected.
 */
package glitch.photo.video.maker.model;

public class SelectableItem {
    private String text;
    private boolean selected = false;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

}
