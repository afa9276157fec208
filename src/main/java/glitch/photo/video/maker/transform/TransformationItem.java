/*
 * Wraps one preset as a slider-style filter item whose effect is a single touch-driven GL shader.
 * createFilter lazily builds a FilterGroup holding one TouchFilter, picking the fragment shader by
 * the item's type through a 91-case switch and passing the type as the filter's preferences index.
 * setTouch and resetTouch reach that TouchFilter as filter 0 of the cached group, so createFilter
 * must have run first. Moving the slider goes through setValue, which records progress and resets
 * the touch point; copy and clone build a fresh item that shares the view and panel but not the
 * filter group.
 */
package glitch.photo.video.maker.transform;

import android.content.Context;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.BaseActivity;
import glitch.photo.video.maker.activity.MainActivity;
import glitch.photo.video.maker.imageprocess.EditSession;
import glitch.photo.video.maker.imageprocess.FilterGroup;
import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.imageprocess.FilterSliderPanel;
import glitch.photo.video.maker.imageprocess.SliderFilter;

/**
 * Slider item whose filter is built from its type; the slider value is only stored and read back
 * here, while each change also sends the touch point back to the origin through resetTouch.
 */
public class TransformationItem extends SliderFilter {
    /**
     * Chooses the shader case in createFilter and is also passed as TouchFilter's index, so it
     * names the preferences keys the touch point is saved under. Values 1 to 91 have a case; any
     * other value gives an empty group.
     */
    private int type;
    /**
     * Cached result of createFilter; null until the first call. setTouch, resetTouch and setValue
     * dereference it without a check.
     */
    private FilterGroup filterGroup;

    /**
     * Fills the inherited SliderFilter fields; every item uses the same layout,
     * view_transformation_item, whatever its type. No filter is built here, so constructing the
     * preset arrays does no GL work.
     */
    public TransformationItem(int id, String label, String thumb, String title, int type) {
        this.filterId = id;
        this.label = label;
        this.iconPath = thumb;
        this.type = type;
        this.layoutId = R.layout.view_transformation_item;

        this.title = title;
    }

    /**
     * Copy constructor behind copyItem. It goes through the public constructor for id, label,
     * icon, title and type, then takes the view, panel and slider state from the source. The
     * copy's filterGroup starts null, so it builds its own group on first createFilter instead of
     * sharing the source's.
     */
    private TransformationItem(TransformationItem item) {
        this(item.filterId, item.label, item.iconPath, item.title, item.type);
        // The view and panel are the same objects as the source's, not new ones.
        this.itemView = item.itemView;
        this.panel = item.panel;
        this.progress = item.progress;

        // The bounds are taken over so the copy's slider covers the same range as the source's.
        this.minValue = item.minValue;
        this.maxValue = item.maxValue;
        this.defaultValue = item.defaultValue;
    }

    /**
     * Sends (0, 0) through TouchFilter.setTouchPoint, which subtracts half the gap around the
     * centred image. Example: a 1080x1920 view showing a 900x1600 image stores (-90, -160), the
     * view's top-left corner in image coordinates, and writes it to preferences under this item's
     * type.
     */
    protected void resetTouch() {
        // Filter 0 is the only filter createFilter adds, and every numbered case adds a
        // TouchFilter, so the cast matches any group built from a type 1 to 91; filterGroup must
        // already exist.
        TouchFilter touchFilter = (TouchFilter) filterGroup.getFilter(0);
        touchFilter.setTouchPoint(0f, 0f);
    }

    /**
     * Forwards a view touch to the TouchFilter, which corrects it for the centred image, updates
     * its uniforms and saves it under this item's type. createFilter must have run first.
     */
    public void setTouch(float x, float y) {
        TouchFilter touchFilter = (TouchFilter) filterGroup.getFilter(0);
        touchFilter.setTouchPoint(x, y);
    }

    /**
     * Returns the cached group while the item is selected; for an unselected item it destroys any
     * old group and builds a new one. Example: two calls while selected return the same group and
     * keep its GL program; two calls while unselected return two different groups, the first
     * destroyed by the second call.
     */
    @Override
    public FilterGroup createFilter(Context context) {
        // The old group is torn down before the field is cleared, so the rebuild below never
        // leaves an earlier group live.
        if (!isSelected() && filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }

        // Reached on the first call or right after the teardown above; a selected item that
        // already has a group skips straight to the return.
        if (filterGroup == null) {
            filterGroup = new FilterGroup();
            // Each case k from 1 to 91 passes the text from MainActivity's method numbered k as
            // the fragment shader and type as the index, so the shader and the saved-point keys
            // always match. MainActivity.getInstance() must return an instance here, since every
            // case calls a method on it.
            switch (type) {
                case 1:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE01(), type));
                    break;
                case 2:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE02(), type));
                    break;
                case 3:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE03(), type));
                    break;
                case 4:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE04(), type));
                    break;
                case 5:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE05(), type));
                    break;
                case 6:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE06(), type));
                    break;
                case 7:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE07(), type));
                    break;
                case 8:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE08(), type));
                    break;
                case 9:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE09(), type));
                    break;
                case 10:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE10(), type));
                    break;
                case 11:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE11(), type));
                    break;
                case 12:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE12(), type));
                    break;
                case 13:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE13(), type));
                    break;
                case 14:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE14(), type));
                    break;
                case 15:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE15(), type));
                    break;
                case 16:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE16(), type));
                    break;
                case 17:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE17(), type));
                    break;
                case 18:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE18(), type));
                    break;
                case 19:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE19(), type));
                    break;
                case 20:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE20(), type));
                    break;
                case 21:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE21(), type));
                    break;
                case 22:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE22(), type));
                    break;
                case 23:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE23(), type));
                    break;
                case 24:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE24(), type));
                    break;
                case 25:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE25(), type));
                    break;
                case 26:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE26(), type));
                    break;
                case 27:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE27(), type));
                    break;
                case 28:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE28(), type));
                    break;
                case 29:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE29(), type));
                    break;
                case 30:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE30(), type));
                    break;
                case 31:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE31(), type));
                    break;
                case 32:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE32(), type));
                    break;
                case 33:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE33(), type));
                    break;
                case 34:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE34(), type));
                    break;
                case 35:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE35(), type));
                    break;
                case 36:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE36(), type));
                    break;
                case 37:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE37(), type));
                    break;
                case 38:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE38(), type));
                    break;
                case 39:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE39(), type));
                    break;
                case 40:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE40(), type));
                    break;
                case 41:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE41(), type));
                    break;
                case 42:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE42(), type));
                    break;
                case 43:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE43(), type));
                    break;
                case 44:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE44(), type));
                    break;
                case 45:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE45(), type));
                    break;
                case 46:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE46(), type));
                    break;
                case 47:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE47(), type));
                    break;
                case 48:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE48(), type));
                    break;
                case 49:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE49(), type));
                    break;
                case 50:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE50(), type));
                    break;
                case 51:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE51(), type));
                    break;
                case 52:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE52(), type));
                    break;
                case 53:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE53(), type));
                    break;
                case 54:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE54(), type));
                    break;
                case 55:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE55(), type));
                    break;
                case 56:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE56(), type));
                    break;
                case 57:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE57(), type));
                    break;
                case 58:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE58(), type));
                    break;
                case 59:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE59(), type));
                    break;
                case 60:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE60(), type));
                    break;
                case 61:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE61(), type));
                    break;
                case 62:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE62(), type));
                    break;
                case 63:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE63(), type));
                    break;
                case 64:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE64(), type));
                    break;
                case 65:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE65(), type));
                    break;
                case 66:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE66(), type));
                    break;
                case 67:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE67(), type));
                    break;
                case 68:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE68(), type));
                    break;
                case 69:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE69(), type));
                    break;
                case 70:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE70(), type));
                    break;
                case 71:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE71(), type));
                    break;
                case 72:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE72(), type));
                    break;
                case 73:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE73(), type));
                    break;
                case 74:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE74(), type));
                    break;
                case 75:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE75(), type));
                    break;
                case 76:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE76(), type));
                    break;
                case 77:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE77(), type));
                    break;
                case 78:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE78(), type));
                    break;
                case 79:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE79(), type));
                    break;
                case 80:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE80(), type));
                    break;
                case 81:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE81(), type));
                    break;
                case 82:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE82(), type));
                    break;
                case 83:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE83(), type));
                    break;
                case 84:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE84(), type));
                    break;
                case 85:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE85(), type));
                    break;
                case 86:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE86(), type));
                    break;
                case 87:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE87(), type));
                    break;
                case 88:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE88(), type));
                    break;
                case 89:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE89(), type));
                    break;
                case 90:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE90(), type));
                    break;
                case 91:
                    filterGroup.addFilter(new TouchFilter(this, MainActivity.getInstance().decryptE91(), type));
                    break;
                // A type outside 1 to 91 leaves the new group empty; it is still cached and
                // returned, and later calls for a selected item keep returning it.
                default:
                    break;
            }
        }
        // Never null: either the cached group or one just created, possibly empty.
        return filterGroup;
    }

    /**
     * Shows the slider in the panel's inline controls; moving it calls setValue.
     */
    @Override
    public void setup(BaseActivity activity, EditSession session) {
        // A new panel is constructed on each call and bound to this item; the activity is passed
        // as both of its first two arguments.
        new FilterSliderPanel(activity, activity, this).show(session);
    }

    /**
     * Does nothing, so progress and the saved touch point keep their values; here setValue is what
     * moves the point back.
     */
    @Override
    public void reset() {
    }

    /**
     * True for every type, whether or not a filter could be built for it.
     */
    @Override
    public boolean isAdjustable() {
        return true;
    }


    /**
     * Returns progress as stored, with no scaling by minValue or maxValue.
     */
    @Override
    public int getValue() {
        return progress;
    }

    /**
     * Stores the slider value, then sends the touch point back to the origin. Example: any slider
     * move, even to the same value, moves the effect to the view's top-left corner and rewrites
     * its saved point.
     */
    @Override
    public void setValue(int progress) {
        this.progress = progress;

        // Needs filterGroup from a prior createFilter call; without it this line throws
        // NullPointerException.
        resetTouch();
    }

    /**
     * Both copy and clone go to copyItem, so either gives a separate item with no filter group
     * yet.
     */
    @Override
    public FilterItem copy() {
        return copyItem();
    }

    public TransformationItem copyItem() {
        return new TransformationItem(this);
    }

    /**
     * Does not call Object.clone, so no Cloneable check applies and the result comes from the copy
     * constructor.
     */
    @Override
    public Object clone() {
        return copyItem();
    }
}
