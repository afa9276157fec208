package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import glitch.photo.video.maker.activity.BaseActivity;
import glitch.photo.video.maker.crop.CropFragment;

/**
 * SQUARE CROP (square) and CUSTOM CROP (free): FilterOverlayController shows the crop view with
 * its cancel and apply buttons; the applied copy keeps the chosen region and draws it with a
 * CropFilter.
 */
public class PassthroughFilter extends FilterItem {
    private final boolean square;
    /**
     * The fraction trimmed from each edge, as CropFilter reads it.
     */
    private RectF region = new RectF();
    private BaseActivity activity;

    public PassthroughFilter(int id, String title, String icon, String selectedIcon, boolean square) {
        this.filterId = id;
        this.title = title;
        this.iconPath = icon;
        this.selectedIconPath = selectedIcon;
        this.square = square;
    }

    /**
     * The overlay's crop view starts free; a square is asked for before its first rect is built.
     */
    @Override
    public void setup(BaseActivity activity, EditSession session) {
        this.activity = activity;
        new FilterOverlayController(activity, activity, this).show(session);
        if (square) {
            activity.getFragmentManager().executePendingTransactions();
            cropFragment().setAspectRatio(1, 1);
        }
    }

    private CropFragment cropFragment() {
        return (CropFragment) activity.getFragmentManager().findFragmentByTag("crop_fragment");
    }

    @Override
    public FilterGroup createFilter(Context context) {
        FilterGroup group = new FilterGroup();
        group.addFilter(new CropFilter(region));
        return group;
    }

    /**
     * The crop view leaves with the overlay, which the panel removes.
     */
    @Override
    public void reset() {
    }

    /**
     * After setup, the copy takes the rect chosen in the crop view.
     */
    @Override
    public FilterItem copy() {
        PassthroughFilter item = new PassthroughFilter(filterId, title, iconPath, selectedIconPath, square);
        item.itemView = itemView;
        item.panel = panel;
        item.region = region;
        if (activity != null) {
            CropFragment fragment = cropFragment();
            Rect rect = fragment.getCropRect();
            float w = fragment.getCropSource().getWidth();
            float h = fragment.getCropSource().getHeight();
            // The chain holds the image upside down (FilterPipeline's source flip), so the
            // texture's top edge is the image's bottom.
            item.region = new RectF(rect.left / w, 1 - rect.bottom / h, 1 - rect.right / w, rect.top / h);
        }
        return item;
    }
}
