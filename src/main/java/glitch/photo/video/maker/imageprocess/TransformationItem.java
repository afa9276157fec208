/*
 * A slider-driven adjustment item that wraps one AdjustableFilter in a FilterGroup and maps slider
 * positions 0 to 100 onto amounts from -15 to 15 and back. createFilter must run before setAmount
 * or setValue, because both write to the filter it creates. setup opens a FilterSliderPanel, and
 * reset removes it. The item is marked adjustable but not persistable.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.BaseActivity;

public class TransformationItem extends SliderFilter{

    protected AdjustableFilter filter;
    protected FilterSliderPanel sliderPanel;

    public TransformationItem(int filterId, String title, String iconPath) {
        this.filterId = filterId;
        this.title = title;
        this.iconPath = iconPath;
        // Starts at amount 0, which getValue reports as slider position 50, while progress is
        // initialised to 100.
        intensity = 0.0f;
        progress = 100;
        layoutId = R.layout.view_transformation_item;
    }

    public TransformationItem(int filterId, String title, String iconPath, String selectedIconPath) {
        this(filterId, title, iconPath);
        this.selectedIconPath = selectedIconPath;
    }

    /**
     * Copies the ids, view, panel and intensity. The copy's filter and sliderPanel start null, so
     * createFilter has to run on the copy before its amount can be changed.
     */
    private TransformationItem(TransformationItem item) {
        this(item.filterId, item.title, item.iconPath);
        this.itemView = item.itemView;
        this.panel = item.panel;
        this.intensity = item.intensity;
    }

    @Override
    public FilterGroup createFilter(Context context) {
        FilterGroup group = new FilterGroup();
        filter = new AdjustableFilter();
        // The new filter starts from the stored intensity, so a copy or a recreated group keeps
        // the last amount.
        filter.setAmount(intensity);
        group.addFilter(filter);
        return group;
    }

    protected void setAmount(float val) {
        this.intensity = val;
        filter.setAmount(val);
    }

    @Override
    public void setValue(int value) {
        // Maps 0 to -15, 50 to 0, 75 to 7.5 and 100 to 15.
        setAmount(30.0f * (((float)value / 100.0f) - 0.5f));
    }

    @Override
    public void setup(BaseActivity activity, EditSession session) {
        sliderPanel = new FilterSliderPanel(activity, activity, this);
        sliderPanel.show(session);
    }

    @Override
    public boolean isAdjustable() {
        return true;
    }

    @Override
    public boolean isPersistable() {
        return false;
    }

    @Override
    public int getValue() {
        //returns a value between 0 and 100
        return (int)( 100 * (0.5f + (this.intensity / 30.0f)) );
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Valid only after setup, because sliderPanel is null before setup and after reset.
     */
    @Override
    public void reset() {
        sliderPanel.removePanel();
        sliderPanel = null;
    }

    @Override
    public FilterItem copy() {
        return new TransformationItem(this);
    }
}
