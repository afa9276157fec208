/*
 * Builds a chain of GL filters from an edit session's history or from a lone bitmap, then renders
 * it offscreen to a Bitmap or onto a GLImageView. A pipeline is created through a static factory,
 * optionally configured with the fluent withFilter, withFilters and disableCrops calls, and then
 * run with render, renderBitmap or renderInto. buildRenderChain merges the history, the pending
 * filter and any extra filters, and keeps only the latest crop and one active transform. The GPU's
 * maximum texture size is cached in a static field after its first query.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import glitch.photo.video.maker.App;

import java.util.Stack;

public class FilterPipeline {
    private Context context;
    private EditSession project;
    private Bitmap sourceBitmap;
    private FilterItem filter;
    private Stack<FilterItem> extraFilters;
    private int sizeHint;
    private boolean cropsDisabled;
    /**
     * -1 means not yet queried; the first getMaxTextureSize call fills it and later calls reuse
     * the value.
     */
    private static int maxTextureSize = -1;
    public static int getMaxTextureSize() {
        if (maxTextureSize < 0) {
            maxTextureSize = queryMaxTextureSize(App.getAppContext());
        }
        return maxTextureSize;
    }
    private static int queryMaxTextureSize(Context context) {
        // Builds a throwaway renderer only to read the limit.
        return new GlImageRenderer(context).getMaxTextureSize();
    }
    private FilterPipeline(Context context, EditSession project, int sizeHint) {
        this(context, project, null, sizeHint);
    }
    private FilterPipeline(Context context, EditSession project, Bitmap bitmap, int sizeHint) {
        this.context = context;
        this.project = project;
        this.sourceBitmap = bitmap;
        this.sizeHint = sizeHint;
        GLState.prepare();
    }
    /**
     * With no session, history, crops and transforms come only from withFilter and withFilters.
     */
    public static FilterPipeline forBitmap(Bitmap bitmap, int sizeHint) {
        return new FilterPipeline(
                App.getAppContext(), null, bitmap, sizeHint);
    }
    public static FilterPipeline forProject(EditSession project) {
        // Uses the session's image size as the size hint.
        return forProjectAt(project, project.getImageSize());
    }
    public static FilterPipeline forProjectAt(EditSession session, int sizeHint) {
        return new FilterPipeline(App.getAppContext(), session, sizeHint);
    }

    /**
     * Returns the root of a filter graph ending either at the given view or, when the view is
     * null, at a capture-enabled OutputFilter.
     */
    private GLFilter buildRenderChain(Bitmap inputBitmap, GLImageView view, int sizeHint) {
        Stack<FilterItem> filters;
        if (project != null) {
            // Cloned so that the appends below do not alter the session's history.
            filters = (Stack<FilterItem>)project.getHistory().getFilters().clone();
        } else {
            filters = new Stack<FilterItem>();
        }

        if (filter != null) {
            filters.add(filter);
        }

        if (extraFilters != null) {
            filters.addAll(extraFilters);
        }

        PassthroughFilter lastCrop = null;
        ToggleFilter lastTransform = null;

        if (project != null) {
            EditHistory filterHistory = project.getHistory();

            lastCrop = filterHistory.lastCrop();
            lastTransform = filterHistory.lastTransform();
        }

        // A pending crop or transform overrides the one found in history.
        if (filter instanceof PassthroughFilter) {
            lastCrop = (PassthroughFilter) filter;
        }

        if (filter instanceof ToggleFilter) {
            lastTransform = (ToggleFilter) filter;
        }

        // Only an active transform is applied, as a copy appended to the chain
        ToggleFilter validTransform = null;
        if (lastTransform != null) {
            if (lastTransform.isActive()) {
                validTransform = (ToggleFilter) lastTransform.copy();
                // The copy is appended last, so the transform always runs after every other
                // filter.
                filters.add(validTransform);
            }
        }

        GLFilter root = new SourceFilter();

        root.setInputRotation(ImageRotation.CGLImageFlipVertical, 0);
        int maxSize = Math.max(inputBitmap.getWidth(), inputBitmap.getHeight());

        GLFilter lastFilter = root;

        // Example: history [A, Crop1, B, Crop2, Toggle1 active] with no pending filter gives the
        // list [A, Crop1, B, Crop2, Toggle1, copy], and the chain A → B → Crop2 → copy.
        for (FilterItem item : filters) {
            if (cropsDisabled && item instanceof PassthroughFilter) {
                continue;
            }

            // Crops from extraFilters are dropped unless they are the same object as lastCrop.
            if (item instanceof PassthroughFilter && item != lastCrop) {
                continue;
            }

            // The original ToggleFilter is skipped as well; only the appended copy survives.
            if (item instanceof ToggleFilter && item != validTransform) {
                continue;
            }

            FilterGroup filterGroup = item.createFilter(context);

            // Each group's filters are linked one after another into input slot 0.
            for (int i = 0; i < filterGroup.getFilterCount(); ++i) {
                GLFilter glFilter = filterGroup.getFilter(i);
                lastFilter.addTarget(glFilter, 0);
                lastFilter = glFilter;
            }
        }

        if (view != null) {
            lastFilter.addTarget(view, 0);
        } else {
            OutputFilter outputFilter = new OutputFilter();
            outputFilter.setInputRotation(ImageRotation.CGLImageFlipVertical, 0);
            lastFilter.addTarget(outputFilter, 0);
            outputFilter.enableBitmapCapture();
        }

        return root;
    }

    public Bitmap renderBitmap(Bitmap inputBitmap, boolean recycleInputBitmap) {
        GlImageRenderer renderer;
        try {
            renderer = new GlImageRenderer(context);
            renderer.setImageWithFilter(inputBitmap,
                    buildRenderChain(inputBitmap, null, this.sizeHint));
            // Render failures are logged and turn into a null result.
            return renderer.renderToBitmap(recycleInputBitmap);
        } catch (Exception e) {
            Log.e("FilterPipeline", "can't render the bitmap", e);
        }
        return null;
    }

    /**
     * Mutates and returns this pipeline, so a reused pipeline keeps the filter.
     */
    public FilterPipeline withFilter(FilterItem filter) {
        this.filter = filter;
        return this;
    }

    public FilterPipeline withFilters(Stack<FilterItem> filters) {
        this.extraFilters = filters;
        return this;
    }

    public void renderInto(final GLImageView view) {
        Bitmap inBitmap = null;
        if (project != null) {
            // A session's bitmap takes precedence over sourceBitmap.
            inBitmap = project.getBitmap();
        } else {
            inBitmap = sourceBitmap;
        }
        // No try block here, unlike render, so failures reach the caller.
        view.setImage(inBitmap, buildRenderChain(inBitmap, view, this.sizeHint));
    }

    /**
     * Drops every PassthroughFilter, including the latest crop.
     */
    public FilterPipeline disableCrops() {
        this.cropsDisabled = true;
        return this;
    }

    /**
     * Any failure, including a null input bitmap, yields null with nothing logged; the input
     * bitmap is never recycled.
     */
    public Bitmap render() {
        GlImageRenderer renderer;
        Bitmap inBitmap = null;
        try {
            renderer = new GlImageRenderer(context);
            if (project != null) {
                inBitmap = project.getBitmap();
            } else {
                inBitmap = sourceBitmap;
            }

            renderer.setImageWithFilter(inBitmap,
                    buildRenderChain(inBitmap, null, this.sizeHint));

            return renderer.renderToBitmap(false);
        } catch (Exception e) {
            return null;
        }
    }
}
