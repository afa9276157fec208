/*
 * Butter Knife binding for the store screen. The constructor copies views found under a root view
 * into fields of the target activity, and unbind clears them again. It writes those fields
 * directly, so they must be visible within this package. A binding can be unbound only once:
 * unbind nulls its own target reference first, so a second call fails. The views form rows that
 * each pair a text view, a relative layout and an image view, plus a back label, a title and an
 * ads area.
 */
package glitch.photo.video.maker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import glitch.photo.video.maker.R;

public class StoreActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set by the constructor and nulled by unbind, which also uses
   * it as the already-unbound marker.
   */
  private StoreActivity target;

  /**
   * Each lookup searches source by id, checks that the view has the given class, and throws if the
   * id is missing; the quoted field string only labels that error, so a layout lacking one of
   * these ids stops the binding at that line.
   */
  public StoreActivity_ViewBinding(StoreActivity target, View source) {
    this.target = target;

    // Text views come first: the back label, the title, then one label per row for P2 to P6,
    // resolution, watermark and unlock-all.
    target.mTvStoreBack = Utils.findRequiredViewAsType(source, R.id.tv_store_back, "field 'mTvStoreBack'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvUnlockP2 = Utils.findRequiredViewAsType(source, R.id.tv_unlock_p2, "field 'mTvUnlockP2'", TextView.class);
    target.mTvUnlockP3 = Utils.findRequiredViewAsType(source, R.id.tv_unlock_p3, "field 'mTvUnlockP3'", TextView.class);
    target.mTvUnlockP4 = Utils.findRequiredViewAsType(source, R.id.tv_unlock_p4, "field 'mTvUnlockP4'", TextView.class);
    target.mTvUnlockP5 = Utils.findRequiredViewAsType(source, R.id.tv_unlock_p5, "field 'mTvUnlockP5'", TextView.class);
    target.mTvUnlockP6 = Utils.findRequiredViewAsType(source, R.id.tv_unlock_p6, "field 'mTvUnlockP6'", TextView.class);
    target.mTvUnlockRes =
        Utils.findRequiredViewAsType(source, R.id.tv_unlock_resolution, "field 'mTvUnlockRes'", TextView.class);
    target.mTvRemoveWatermark =
        Utils.findRequiredViewAsType(source, R.id.tv_remove_watermark, "field 'mTvRemoveWatermark'", TextView.class);
    target.mTvUnlockAll = Utils.findRequiredViewAsType(source, R.id.tv_unlock_all, "field 'mTvUnlockAll'", TextView.class);
    // Relative layouts for the same rows, in the same order as the text views.
    target.mRlUnlockP2 = Utils.findRequiredViewAsType(source, R.id.rl_unlock_p2, "field 'mRlUnlockP2'", RelativeLayout.class);
    target.mRlUnlockP3 = Utils.findRequiredViewAsType(source, R.id.rl_unlock_p3, "field 'mRlUnlockP3'", RelativeLayout.class);
    target.mRlUnlockP4 = Utils.findRequiredViewAsType(source, R.id.rl_unlock_p4, "field 'mRlUnlockP4'", RelativeLayout.class);
    target.mRlUnlockP5 = Utils.findRequiredViewAsType(source, R.id.rl_unlock_p5, "field 'mRlUnlockP5'", RelativeLayout.class);
    target.mRlUnlockP6 = Utils.findRequiredViewAsType(source, R.id.rl_unlock_p6, "field 'mRlUnlockP6'", RelativeLayout.class);
    target.mRlUnlockRes =
        Utils.findRequiredViewAsType(source, R.id.rl_unlock_resolution, "field 'mRlUnlockRes'", RelativeLayout.class);
    target.mRlRemoveWm =
        Utils.findRequiredViewAsType(source, R.id.rl_remove_watermark, "field 'mRlRemoveWm'", RelativeLayout.class);
    target.mRlUnlockAll =
        Utils.findRequiredViewAsType(source, R.id.rl_unlock_all, "field 'mRlUnlockAll'", RelativeLayout.class);
    // The two ad containers: a relative layout and a frame layout.
    target.mRlAds = Utils.findRequiredViewAsType(source, R.id.rl_ads, "field 'mRlAds'", RelativeLayout.class);
    target.mFlCustomAds = Utils.findRequiredViewAsType(source, R.id.fl_custom_ads, "field 'mFlCustomAds'", FrameLayout.class);
    // Image views for the rows, again in the same order; the resolution image uses id
    // imgv_unlock_res, shorter than the rl_ and tv_ resolution ids, so keep that name when editing
    // the layout.
    target.mImgvUnlockP2 =
        Utils.findRequiredViewAsType(source, R.id.imgv_unlock_p2, "field 'mImgvUnlockP2'", ImageView.class);
    target.mImgvUnlockP3 =
        Utils.findRequiredViewAsType(source, R.id.imgv_unlock_p3, "field 'mImgvUnlockP3'", ImageView.class);
    target.mImgvUnlockP4 =
        Utils.findRequiredViewAsType(source, R.id.imgv_unlock_p4, "field 'mImgvUnlockP4'", ImageView.class);
    target.mImgvUnlockP5 =
        Utils.findRequiredViewAsType(source, R.id.imgv_unlock_p5, "field 'mImgvUnlockP5'", ImageView.class);
    target.mImgvUnlockP6 =
        Utils.findRequiredViewAsType(source, R.id.imgv_unlock_p6, "field 'mImgvUnlockP6'", ImageView.class);
    target.mImgvUnlockRes =
        Utils.findRequiredViewAsType(source, R.id.imgv_unlock_res, "field 'mImgvUnlockRes'", ImageView.class);
    target.mImgvRemoveWatermark =
        Utils.findRequiredViewAsType(source, R.id.imgv_remove_watermark, "field 'mImgvRemoveWatermark'", ImageView.class);
    target.mImgvUnlockAll =
        Utils.findRequiredViewAsType(source, R.id.imgv_unlock_all, "field 'mImgvUnlockAll'", ImageView.class);
  }

  @Override
  public void unbind() {
    StoreActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree; this list has to match
    // the fields assigned in the constructor, or a view stays referenced after unbinding.
    target.mTvStoreBack = null;
    target.mTvTitle = null;
    target.mTvUnlockP2 = null;
    target.mTvUnlockP3 = null;
    target.mTvUnlockP4 = null;
    target.mTvUnlockP5 = null;
    target.mTvUnlockP6 = null;
    target.mTvUnlockRes = null;
    target.mTvRemoveWatermark = null;
    target.mTvUnlockAll = null;
    target.mRlUnlockP2 = null;
    target.mRlUnlockP3 = null;
    target.mRlUnlockP4 = null;
    target.mRlUnlockP5 = null;
    target.mRlUnlockP6 = null;
    target.mRlUnlockRes = null;
    target.mRlRemoveWm = null;
    target.mRlUnlockAll = null;
    target.mRlAds = null;
    target.mFlCustomAds = null;
    target.mImgvUnlockP2 = null;
    target.mImgvUnlockP3 = null;
    target.mImgvUnlockP4 = null;
    target.mImgvUnlockP5 = null;
    target.mImgvUnlockP6 = null;
    target.mImgvUnlockRes = null;
    target.mImgvRemoveWatermark = null;
    target.mImgvUnlockAll = null;
  }
}
