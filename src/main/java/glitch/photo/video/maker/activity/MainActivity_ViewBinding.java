/*
 * Binds MainActivity's view fields to views found by id under a source view, in the ButterKnife
 * Unbinder form. The constructor looks up each required view and casts it to the field's type; the
 * description string names the field in the error thrown when a view is missing or has the wrong
 * type. unbind nulls the target reference and every bound field, so a second call throws
 * IllegalStateException. The constructor and unbind must list the same fields.
 */
package glitch.photo.video.maker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import glitch.photo.video.maker.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind; unbind uses it to detect a repeated
     * call.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mRlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'mRlSplash'", RelativeLayout.class);
        target.mGvPhoto = Utils.findRequiredViewAsType(source, R.id.gv_photo, "field 'mGvPhoto'", GridView.class);
        target.mImgvArrow = Utils.findRequiredViewAsType(source, R.id.imgv_arrow, "field 'mImgvArrow'", ImageView.class);
        target.mLvAlbumList = Utils.findRequiredViewAsType(source, R.id.lv_album_list, "field 'mLvAlbumList'", ListView.class);
        target.mTvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'mTvAlbumName'", TextView.class);
        // The field mRlNativeAds is bound to the rl_ads container.
        target.mRlNativeAds = Utils.findRequiredViewAsType(source, R.id.rl_ads, "field 'mRlNativeAds'", RelativeLayout.class);
        target.mFlCustomAds = Utils.findRequiredViewAsType(source, R.id.fl_custom_ads, "field 'mFlCustomAds'", FrameLayout.class);
        target.mLlActive = Utils.findRequiredViewAsType(source, R.id.ll_active, "field 'mLlActive'", LinearLayout.class);
        target.mLlDeactive = Utils.findRequiredViewAsType(source, R.id.ll_deactive, "field 'mLlDeactive'", LinearLayout.class);
    }

    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so that any later unbind call fails fast.
        this.target = null;
        target.mRlSplash = null;
        target.mGvPhoto = null;
        target.mImgvArrow = null;
        target.mLvAlbumList = null;
        target.mTvAlbumName = null;
        target.mRlNativeAds = null;
        target.mFlCustomAds = null;
        target.mLlActive = null;
        target.mLlDeactive = null;
    }
}
