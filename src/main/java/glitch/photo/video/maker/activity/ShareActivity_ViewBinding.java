/*
 * Binds ShareActivity's six ImageView fields to views found by id under a source view, in the
 * ButterKnife Unbinder form. Each lookup fails with the given field description when the view is
 * missing or is not an ImageView. unbind clears the target reference and all six fields, and a
 * second call throws IllegalStateException. The bound fields must match the @BindView fields in
 * ShareActivity.
 */
package glitch.photo.video.maker.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import glitch.photo.video.maker.R;

public class ShareActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ShareActivity target;

    public ShareActivity_ViewBinding(ShareActivity target, View source) {
        this.target = target;
        target.mImgvCancel = Utils.findRequiredViewAsType(source, R.id.imgv_cancel, "field 'mImgvCancel'", ImageView.class);
        target.mImgvPreview = Utils.findRequiredViewAsType(source, R.id.imgv_preview, "field 'mImgvPreview'", ImageView.class);
        target.mImgvShareFacebook = Utils.findRequiredViewAsType(source, R.id.imgv_share_facebook, "field 'mImgvShareFacebook'", ImageView.class);
        target.mImgvShareTwitter = Utils.findRequiredViewAsType(source, R.id.imgv_share_twitter, "field 'mImgvShareTwitter'", ImageView.class);
        target.mImgvShareInstagram = Utils.findRequiredViewAsType(source, R.id.imgv_share_instagram, "field 'mImgvShareInstagram'", ImageView.class);
        target.mImgvShareMore = Utils.findRequiredViewAsType(source, R.id.imgv_share_more, "field 'mImgvShareMore'", ImageView.class);
    }

    /**
     * Nulls the fields so that the activity no longer holds references to its views.
     */
    public void unbind() {
        ShareActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mImgvCancel = null;
        target.mImgvPreview = null;
        target.mImgvShareFacebook = null;
        target.mImgvShareTwitter = null;
        target.mImgvShareInstagram = null;
        target.mImgvShareMore = null;
    }
}
