/*
 * Drives choosing, previewing and committing filters on an editing screen. onFilterChanged sets up
 * the chosen FilterItem and renders a live preview into the CImageView. applyFilter records a copy
 * of that filter in the EditSession history, renders the result and shows it in the plain
 * ImageView. deselectFilter resets the filter and empties the inline controls. The static
 * editSession is shared by every subclass and must be assigned before any filter call, because
 * each path reads its current bitmap and history without a null check. Subclasses hook in through
 * onFilterApplied, which runs after each commit.
 */
package glitch.photo.video.maker.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.CImageView;
import glitch.photo.video.maker.imageprocess.EditSession;
import glitch.photo.video.maker.imageprocess.FilterItemGroup;
import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.imageprocess.FilterPanel;
import glitch.photo.video.maker.imageprocess.FilterPipeline;
import glitch.photo.video.maker.imageprocess.ImageTouchListener;
import glitch.photo.video.maker.imageprocess.PassthroughFilter;
import glitch.photo.video.maker.imageprocess.ToggleFilter;

public abstract class BaseActivity extends LifecycleActivity implements FilterPanel,ImageTouchListener {
    /**
     * Filter being previewed, or null when none is selected. deselectFilter resets and clears it,
     * and applyFilter does nothing while it is null.
     */
    protected FilterItem currentFilter;

    @BindView(R.id.gpuSurface)
     CImageView mCImageView;
    @BindView(R.id.inline_controls_layout)
    ViewGroup inlineControlsLayout;
    @BindView(R.id.frOverlayView)
    ViewGroup overlayView;

    /**
     * Static, so every instance and subclass shares one session. Each filter path dereferences it
     * directly, so it must be set before a filter is chosen or applied.
     */
    public static EditSession editSession;
    @BindView(R.id.imgv_processed_image)
    ImageView mImgvProcessedImage;
    /**
     * Last filter passed to onFilterChanged. Unlike currentFilter, deselectFilter does not clear
     * it.
     */
    public FilterItem selectedFilter;

    @Override
    public void onFilterChanged(FilterItem filterItem) {
        // The previous filter is reset and the controls container emptied before the new filter's
        // setup runs, so old state and controls do not carry over.
        if (currentFilter != null) {
            deselectFilter(null);
        }

        selectedFilter = filterItem;

        currentFilter = filterItem;
        currentFilter.setup(this, editSession);

        FilterPipeline chain;
        // A group previews all its filters together at the larger side of the current bitmap. For
        // example, a 1200x800 bitmap gives a preview size of 1200.
        if (currentFilter instanceof FilterItemGroup) {
            mCImageView.setVisibility(View.VISIBLE);

            Bitmap preview = editSession.getCurrentBitmap();
            int previewSize = Math.max(preview.getWidth(), preview.getHeight());
            chain = FilterPipeline.forBitmap(editSession.getCurrentBitmap(), previewSize)
                    .withFilters(((FilterItemGroup) currentFilter).getFilters());
        } else if (!currentFilter.isAdjustable()) {
            // Non-adjustable filters get no live preview and are neither marked selected nor
            // rendered. They wait for applyFilter.
            return;
        } else {
            mCImageView.setVisibility(View.VISIBLE);

            currentFilter.setSelected(true);

            Bitmap preview = editSession.getCurrentBitmap();
            int previewSize = Math.max(preview.getWidth(), preview.getHeight());

            // lastTransform gives the latest ToggleFilter in history, or null when there is none,
            // as the check below expects.
            ToggleFilter lastToggle = editSession.getHistory().lastTransform();

            // With the stacked toggle on, the preview renders the whole project so the toggle shows
            // too. Otherwise only this filter is applied over the current image.
            if (lastToggle == null || !lastToggle.isEnabled()) {
                chain = FilterPipeline.forBitmap(editSession.getCurrentBitmap(), previewSize).withFilter(filterItem);

            } else {
                chain = FilterPipeline.forProject(editSession).withFilter(filterItem);
            }
        }

        // Renders whichever chain was built above into the preview surface.
        chain.renderInto(mCImageView);
    }

    @Override
    public void applyFilter(View view) {
        if (currentFilter != null) {
            // History receives the result of copy(), while the live currentFilter is reset by
            // deselectFilter at the end.
            FilterItem addFilter = currentFilter.copy();

            // A new toggle takes the opposite state of the last toggle in history. It is off if
            // that one is on, and on if it is off or there is none.
            if ((addFilter instanceof ToggleFilter)) {
                ToggleFilter lastToggle = editSession.getHistory().lastTransform();
                ToggleFilter toggleFilterApply = (ToggleFilter) addFilter;
                if (lastToggle != null && (lastToggle.isEnabled())) {
                    toggleFilterApply.setEnabled(false);
                } else {
                    toggleFilterApply.setEnabled(true);
                }
            }
            // A group is unpacked, so history holds each member filter in order rather than the
            // group itself.
            if (addFilter instanceof FilterItemGroup) {
                for (FilterItem filterApply : ((FilterItemGroup) addFilter).getFilters()) {
                    editSession.getHistory().addFilter(filterApply);
                }
            } else {

                editSession.getHistory().addFilter(addFilter);
            }

            Bitmap processedOutput = null;
            // Read after the add, so a toggle added just above is the one checked here.
            ToggleFilter toggle = editSession.getHistory().lastTransform();
            boolean isToggleOn = false;

            if (toggle != null) {
                isToggleOn = toggle.isEnabled();
            }

            // These cases depend on the whole stack, so the project is rendered in full. Any other
            // filter is rendered alone over the current image at preview size.
            if ((addFilter instanceof ToggleFilter) ||
                    (addFilter instanceof PassthroughFilter) ||
                    (addFilter instanceof FilterItemGroup)
                    ||
                    isToggleOn) {
                processedOutput = FilterPipeline.forProject(editSession).render();
            } else {
                Bitmap preview = editSession.getCurrentBitmap();
                int previewSize = Math.max(preview.getWidth(), preview.getHeight());
                processedOutput = FilterPipeline.forBitmap(editSession.getCurrentBitmap(), previewSize).withFilter(addFilter).render();
            }

            // The rendered bitmap becomes the new base image, so later previews and single-filter
            // renders build on it.
            editSession.setCurrentBitmap(processedOutput);
            mImgvProcessedImage.setImageBitmap(processedOutput);
            // Hides the preview surface so the committed bitmap in the ImageView shows, and sizes
            // the surface to the new bitmap for the next preview.
            mCImageView.setVisibility(View.INVISIBLE);
            mCImageView.setViewSize(processedOutput.getWidth(), processedOutput.getHeight());
            // Ends the selection and sets currentFilter to null, so a repeated apply does nothing
            // until a filter is chosen again.
            deselectFilter(view);
            onFilterApplied();
        }
    }

    /**
     * Subclass hook, run after each committed filter. It is empty here.
     */
    protected void onFilterApplied() {

    }

    @Override
    public void deselectFilter(View view) {
        if (currentFilter != null) {
            currentFilter.reset();
            currentFilter = null;
        }

        // Runs even with no filter selected, so the surface is hidden and the controls cleared on
        // every call.
        mCImageView.setVisibility(View.INVISIBLE);
        inlineControlsLayout.removeAllViews();
    }

    public FilterItem getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public int getSelectedIndex() {
        // Reports the overlay container's view id as the selected index.
        return R.id.frOverlayView;
    }

    @Override
    public ViewGroup getContainer() {
        // Container for the current filter's inline controls. deselectFilter empties it.
        return inlineControlsLayout;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    
}
