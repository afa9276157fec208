/*
 * Keeps an undo/redo history of applied FilterItems as two stacks. New filters push onto the
 * applied stack and clear the redo stack; undo and redo move the top item between the two.
 * lastCrop and lastTransform scan the applied stack for the most recent item of a given type,
 * which FilterPipeline uses to decide which crop and transform to render.
 */
package glitch.photo.video.maker.imageprocess;

import java.io.Serializable;
import java.util.Stack;

public class EditHistory implements Serializable {
	private Stack<FilterItem> appliedFilters = new Stack<FilterItem>();
	private Stack<FilterItem> undoneFilters = new Stack<FilterItem>();

	/**
	 * Iterates bottom to top and keeps overwriting the result, so it returns the most recently
	 * pushed PassthroughFilter, or null if there is none.
	 */
	public PassthroughFilter lastCrop() {
		PassthroughFilter result = null;
		for (FilterItem item : appliedFilters) {
			if (item instanceof PassthroughFilter) {
				result = (PassthroughFilter) item;
			}
		}

		return result;
	}
	
	public void addFilter(FilterItem item) {
		appliedFilters.push(item);
		// A new edit invalidates any redo entries.
		undoneFilters.clear();
	}
	
	public ToggleFilter lastTransform() {
		ToggleFilter result = null;
		for (FilterItem item: appliedFilters) {
			if (item instanceof ToggleFilter) {
				result = (ToggleFilter)item;
			}
		}

		return result;
	}
	
	/**
	 * Removes only from the applied stack; redo entries are left as they are.
	 */
	public void removeFilter(FilterItem item) {
		if (appliedFilters.contains(item)) {
			appliedFilters.remove(item);
		}
	}

	/**
	 * Returns the live stack, not a copy; FilterPipeline clones it before appending to it.
	 */
	public Stack<FilterItem> getFilters() {
		return appliedFilters;
	}

	/**
	 * Builds a new stack without items whose isPersistable is false, such as RotateFilter.
	 */
	public Stack<FilterItem> getVisibleFilters() {
	    Stack<FilterItem> visibleFilters = new Stack<FilterItem>();
	    for (FilterItem item : appliedFilters) {
	        if (item.isPersistable()) {
	            visibleFilters.push(item);
            }
        }
	    return visibleFilters;
    }
	
	public boolean canUndo() {
		return !appliedFilters.empty();
	}
	
	public boolean canRedo() {
		return !undoneFilters.empty();
	}
	
	/**
	 * The top item moves to the redo stack. With nothing applied, the call does nothing.
	 */
	public void undo() {
		if (canUndo()) {
			FilterItem removed = appliedFilters.lastElement();
			undoneFilters.push(removed);
			appliedFilters.remove(removed);
		}
	}
	
	public void redo() {
		if (canRedo()) {
			FilterItem redo = undoneFilters.lastElement();
			appliedFilters.add(redo);
			undoneFilters.remove(redo);
		}
	}
	
	/**
	 * Empties only the applied stack; the redo stack keeps its entries.
	 */
	public void clear() {
		appliedFilters.removeAllElements();
	}
}
