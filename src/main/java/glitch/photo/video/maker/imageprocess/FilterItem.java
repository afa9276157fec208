/*
 * Base for menu items that create GPU filter groups and also act as click and seek-bar listeners.
 * A click or a settled slider change reports the item to its FilterPanel through onFilterChanged.
 * Slider changes are throttled by time and deduplicated by progress value. setPanel must be called
 * before any click or slider event, because panel is dereferenced without a check.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import glitch.photo.video.maker.activity.BaseActivity;

public abstract class FilterItem implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public String title;
	public String label;
	public String iconPath;
	public String selectedIconPath = "";
	public int layoutId;
	public float minValue, maxValue, defaultValue;

	public int filterId = -1;
	public int progress = 0;
	/**
	 * Progress last reported to the panel. It starts at -1, so the first real progress always
	 * counts as a change.
	 */
	private int lastProgress = -1;
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public float intensity = 0.0f;
	public View itemView;
	protected FilterPanel panel;
	
	protected boolean dirty = false;
	protected boolean locked = false;

	/**
	 * Minimum milliseconds between reports while dragging.
	 */
	protected int throttleMs = 10;
	/**
	 * Starts at -1, so the first change always passes the time check.
	 */
	private long lastChangeTime = -1;

	private boolean selected = false;

    public abstract void reset();

	public abstract FilterGroup createFilter(Context context);

	public abstract FilterItem copy();

	public void setup(BaseActivity activity, EditSession session) {
	    // to be overridden as necessary
    }

	public void setPanel(FilterPanel p) {
		panel = p;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLabel() {
		return label;
	}

	public boolean isPersistable() {
		return true;
	}

	public void setSelected(boolean s) {
		selected = s;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public boolean isAdjustable() {
		return false;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public void onClick(View v) {
		lastProgress = progress;
		lastChangeTime = System.currentTimeMillis();
		// A click reports a copy, so the panel does not hold the shared menu instance.
		panel.onFilterChanged(this.copy());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.progress = progress;
		
		long now = System.currentTimeMillis();
		// Example: changes at 0 ms and 5 ms with the default 10 ms throttle; only the first is
		// reported, and onStopTrackingTouch later flushes the skipped value.
		if (now - lastChangeTime > throttleMs && lastProgress != this.progress) {
			lastProgress = this.progress;
			lastChangeTime = now;
			// Unlike onClick, this passes the item itself rather than a copy.
			panel.onFilterChanged(this);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reports the final value if the throttle dropped the last drag update.
		if (lastProgress != progress) {
			lastProgress = progress;
			lastChangeTime = System.currentTimeMillis();
			panel.onFilterChanged(this);
		}
	}
}
