/*
 * Callbacks a filter menu host provides to items and slider panels for change, apply, deselect and
 * refresh.
 */
package glitch.photo.video.maker.imageprocess;

import android.view.View;
import android.view.ViewGroup;

public interface FilterPanel {
	public void onFilterChanged(FilterItem filter);
	
	public void applyFilter(View v);
	public void deselectFilter(View v);
	
	public int getSelectedIndex();
	public ViewGroup getContainer();
	public void refresh();
}
