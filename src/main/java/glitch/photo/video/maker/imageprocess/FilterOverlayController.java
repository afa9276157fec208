/*
 * Puts a crop overlay over the filter panel and routes its two icons back to the panel. Cancel
 * calls deselectFilter and apply calls applyFilter, both with null. The session argument is
 * accepted, but the code does not read it.
 */
package glitch.photo.video.maker.imageprocess;

import android.view.View;
import android.widget.ImageView;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.LifecycleActivity;
import glitch.photo.video.maker.crop.CropOverlayView;

public class FilterOverlayController {

    private LifecycleActivity activity;
    private FilterPanel listener;
    private FilterItem item;

    public FilterOverlayController(LifecycleActivity activity, FilterPanel listener, FilterItem item) {
        this.activity = activity;
        this.listener = listener;
        this.item = item;
    }

    public void show(final EditSession session) {
        // Every call adds a fresh overlay, so calling it twice stacks two overlays in the
        // container.
        addOverlay(session);
    }

    public void addOverlay(final EditSession session) {
        final CropOverlayView overlay = new CropOverlayView(activity);
        ImageView imgvCancel = (ImageView) overlay.findViewById(R.id.imgv_cancel);
        imgvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deselectFilter(null);
            }
        });
        ImageView imgvApply = (ImageView) overlay.findViewById(R.id.imgv_apply);
        imgvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.applyFilter(null);
            }
        });
        listener.getContainer().addView(overlay);
    }
}
