/*
 * Menu item for a 90º rotation. It builds a single contrast filter whose input is rotated right,
 * so the turn happens as the image enters that filter. A click reports a copy to the panel and
 * then applies it at once. The item is not persistable, so EditHistory.getVisibleFilters leaves it
 * out.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.view.View;

import glitch.photo.video.maker.R;

public class RotateFilter extends FilterItem {

	public RotateFilter(int id, String title, String icon) {
		this.filterId = id;
		this.title = title;
		this.iconPath = icon;
		// Progress starts at 100 for every instance, including copies.
		progress = 100;
		this.layoutId = R.layout.view_transformation_item;
	}
	
	public RotateFilter(int id, String title, String icon, String selectedIcon) {
		this(id, title, icon);
		this.selectedIconPath = selectedIcon;
	}
	
	private RotateFilter(RotateFilter item) {
		// Goes through the three-argument constructor, so a copy's selectedIconPath is the empty
		// default; the copy shares the original's view and panel.
		this(item.filterId, item.title, item.iconPath);
		this.itemView = item.itemView;
		this.panel = item.panel;
	}
	
	@Override
	public FilterGroup createFilter(Context context) {
		FilterGroup filterGroup = new FilterGroup();
		ContrastFilter filter = new ContrastFilter();
		filter.setContrast(1.f);
		filter.setInputRotation(ImageRotation.CGLImageRotateRight, 0);
		filterGroup.addFilter(filter);
		return filterGroup;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public void reset() {
	}

	@Override
	public FilterItem copy() {
		return new RotateFilter(this);
	}

	@Override
	public void onClick(View v) {
		// The base onClick sends a copy through onFilterChanged before the apply below.
		super.onClick(v);
		panel.applyFilter(v);
	}
	
	@Override
	public boolean isPersistable() {
		return false;
	}
}
