package glitch.photo.video.maker.imageprocess;

import java.util.ArrayList;
import java.util.List;

/**
 * The GL filters that one FilterItem makes, in the order they are chained.
 */
public class FilterGroup {
    private final List<GLFilter> filters = new ArrayList<GLFilter>();

    public void addFilter(GLFilter filter) {
        filters.add(filter);
    }

    public GLFilter getFilter(int index) {
        return filters.get(index);
    }

    public int getFilterCount() {
        return filters.size();
    }

    public void destroy() {
        for (GLFilter filter : filters) {
            filter.destroy();
        }
    }
}
