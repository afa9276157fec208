/*
 * Shows a seek bar with cancel and apply buttons for a SliderFilter inside the panel's container.
 * Moving the bar writes the value into the filter and asks the panel to refresh. Cancel and apply
 * go to the panel's deselectFilter and applyFilter.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import glitch.photo.video.maker.R;

public class FilterSliderPanel {

    protected FilterPanel panel;
    protected SliderFilter sliderFilter;
    protected Context context;

    public FilterSliderPanel(Context context, FilterPanel panel, SliderFilter filter) {
        this.context = context;
        this.panel = panel;
        this.sliderFilter = filter;
    }

    /**
     * Removes every view in the container, not only the slider.
     */
    public void removePanel() {
        this.panel.getContainer().removeAllViews();
    }

    /**
     * Does not clear the container first, so a second call stacks another slider unless
     * removePanel runs in between.
     */
    public void show(EditSession project) {
        buildSlider(project);
    }

    protected void buildSlider(EditSession project) {
        final SliderView sliderView = new SliderView(context);
        SeekBar seekBar = (SeekBar)sliderView.findViewById(R.id.seekBar);
        // Set before the listener is attached, so the initial value does not trigger setValue or
        // refresh.
        seekBar.setProgress(sliderFilter.getValue());
        // The center mark is only shown while the slider sits at its midpoint
        if (sliderFilter.getValue() != 50) {
            // Checked only once when the slider is built; later moves do not change the dash's
            // visibility.
            View view = sliderView.findViewById(R.id.center_dash);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Every progress step updates the filter and refreshes, without the throttling
                // FilterItem uses.
                sliderFilter.setValue(progress);
                panel.refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ImageView cancelButton = (ImageView)sliderView.findViewById(R.id.imgv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and apply pass null instead of a view.
                panel.deselectFilter(null);
            }
        });
        ImageView applyButton = (ImageView)sliderView.findViewById(R.id.imgv_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.applyFilter(null);
            }
        });
        panel.getContainer().addView(sliderView);
    }
}
