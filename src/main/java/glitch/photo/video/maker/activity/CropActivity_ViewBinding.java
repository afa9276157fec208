/*
 * Binds CropActivity's four view fields to views in its layout by id, after the base binding has
 * run. Each lookup is required and type-checked, so a missing id or a wrong view class fails at
 * bind time, naming the field.
 */
package glitch.photo.video.maker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import glitch.photo.video.maker.R;

public class CropActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CropActivity target;

  public CropActivity_ViewBinding(CropActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
    target.filterList = Utils.findRequiredViewAsType(source, R.id.transformation_list, "field 'filterList'", LinearLayout.class);
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", ViewGroup.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
  }
}
