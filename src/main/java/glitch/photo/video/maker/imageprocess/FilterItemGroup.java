package glitch.photo.video.maker.imageprocess;

import android.content.Context;

import java.util.Stack;

/**
 * An item made of several items: previewed together, and added to the history one by one.
 */
public class FilterItemGroup extends FilterItem {
    private final Stack<FilterItem> filters = new Stack<FilterItem>();

    public Stack<FilterItem> getFilters() {
        return filters;
    }

    /**
     * The members' GL filters, chained in order.
     */
    @Override
    public FilterGroup createFilter(Context context) {
        FilterGroup group = new FilterGroup();
        for (FilterItem item : filters) {
            FilterGroup member = item.createFilter(context);
            for (int i = 0; i < member.getFilterCount(); ++i) {
                group.addFilter(member.getFilter(i));
            }
        }
        return group;
    }

    @Override
    public void reset() {
    }

    @Override
    public FilterItem copy() {
        FilterItemGroup item = new FilterItemGroup();
        item.filters.addAll(filters);
        item.itemView = itemView;
        item.panel = panel;
        return item;
    }
}
