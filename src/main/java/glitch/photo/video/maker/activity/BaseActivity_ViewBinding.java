/*
 * Connects the four annotated view fields of a BaseActivity to views found under a root view, and
 * clears them again on unbind. The constructor does every lookup at once, and unbind nulls the
 * same fields.
 */
package glitch.photo.video.maker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.CImageView;

public class BaseActivity_ViewBinding implements Unbinder {

    private BaseActivity target;

    /**
     * Each lookup is required. A missing id or a view of the wrong type makes
     * findRequiredViewAsType throw, naming the quoted field in its message.
     */
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.mCImageView = Utils.findRequiredViewAsType(source, R.id.gpuSurface, "field 'mCImageView'", CImageView.class);
        target.inlineControlsLayout = Utils.findRequiredViewAsType(source, R.id.inline_controls_layout, "field 'inlineControlsLayout'", ViewGroup.class);
        target.overlayView = Utils.findRequiredViewAsType(source, R.id.frOverlayView, "field 'overlayView'", ViewGroup.class);
        target.mImgvProcessedImage= Utils.findRequiredViewAsType(source, R.id.imgv_processed_image, "field 'mImgvProcessedImage'", ImageView.class);

    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind return at once instead of nulling the fields
        // again.
        BaseActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.mCImageView = null;
        target.inlineControlsLayout = null;
        target.overlayView = null;
        target.mImgvProcessedImage = null;
    }
}
