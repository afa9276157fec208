package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.view.View;

/**
 * FLIP (mode 2, upside down) and MIRROR (mode 1, left to right): the image is passed through with
 * a flipped input.
 */
public class FlipFilter extends FilterItem {
    private final int mode;

    public FlipFilter(int id, String title, String icon, String selectedIcon, int mode) {
        this.filterId = id;
        this.title = title;
        this.iconPath = icon;
        this.selectedIconPath = selectedIcon;
        this.mode = mode;
    }

    @Override
    public FilterGroup createFilter(Context context) {
        FilterGroup group = new FilterGroup();
        GLFilter filter = new GLFilter();
        filter.setInputRotation(mode == 1 ? ImageRotation.CGLImageFlipHorizontal : ImageRotation.CGLImageFlipVertical, 0);
        group.addFilter(filter);
        return group;
    }

    @Override
    public void reset() {
    }

    @Override
    public FilterItem copy() {
        FlipFilter item = new FlipFilter(filterId, title, iconPath, selectedIconPath, mode);
        item.itemView = itemView;
        item.panel = panel;
        return item;
    }

    /**
     * A click applies at once, as RotateFilter does.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        panel.applyFilter(v);
    }
}
