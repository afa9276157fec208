/*
 * Wires EditActivity's fields to the views of its layout by resource id, after the base class
 * binding has run. Every lookup is required: it fails if the id is absent or the view is of
 * another class, and the message names the field, so layout and field types must change together.
 * The fields cover the tutorial overlay, the navigation and history controls, the GL surface and
 * overlay, the main menus, six filter lists, and the settings, output-quality, watermark, trial
 * and unlock panels.
 */
package glitch.photo.video.maker.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.CImageView;

public class EditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditActivity target;

  public EditActivity_ViewBinding(EditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Ids and field names follow separate conventions; the quoted string is what appears in the
    // error, so it should match the field.
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    // Bound as a plain View with no type check, so any view class in the layout satisfies it.
    target.mTutorialView = Utils.findRequiredView(source, R.id.tutorial_view, "field 'mTutorialView'");
    target.mTutorialPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'mTutorialPager'", ViewPager.class);
    target.mTvTutorialNext = Utils.findRequiredViewAsType(source, R.id.tv_tutorial_next, "field 'mTvTutorialNext'", TextView.class);
    target.mTvTutorialSkip = Utils.findRequiredViewAsType(source, R.id.tv_tutorial_skip, "field 'mTvTutorialSkip'", TextView.class);
    target.mTvTutorialIndex = Utils.findRequiredViewAsType(source, R.id.tv_tutorial_index, "field 'mTvTutorialIndex'", TextView.class);
    target.mTvTutorialVideo = Utils.findRequiredViewAsType(source, R.id.tv_tutorial_video, "field 'mTvTutorialVideo'", TextView.class);
    target.mRlNavigation = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'mRlNavigation'", RelativeLayout.class);
    target.mTvStartOver = Utils.findRequiredViewAsType(source, R.id.tv_start_over, "field 'mTvStartOver'", TextView.class);
    target.mTvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'mTvReset'", TextView.class);
    target.mTvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'mTvSetting'", TextView.class);
    target.mTvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'mTvDone'", TextView.class);
    target.mTvUndo = Utils.findRequiredViewAsType(source, R.id.tv_undo, "field 'mTvUndo'", TextView.class);
    target.mTvRedo = Utils.findRequiredViewAsType(source, R.id.tv_redo, "field 'mTvRedo'", TextView.class);
    target.mTvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'mTvHistory'", TextView.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    // The gpuSurface id must be a CImageView in the layout; a plain surface view there fails the
    // type check.
    target.mCImageView = Utils.findRequiredViewAsType(source, R.id.gpuSurface, "field 'mCImageView'", CImageView.class);
    target.mFrOverlay = Utils.findRequiredViewAsType(source, R.id.frOverlayView, "field 'mFrOverlay'", FrameLayout.class);
    // Typed as ViewGroup, so any layout container with this id is accepted.
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", ViewGroup.class);
    target.mRlOption = Utils.findRequiredViewAsType(source, R.id.rl_option, "field 'mRlOption'", RelativeLayout.class);
    // The field name suggests a RelativeLayout, but the binding requires a FrameLayout or a
    // subclass.
    target.mRlEffect = Utils.findRequiredViewAsType(source, R.id.rl_effect, "field 'mRlEffect'", FrameLayout.class);
    target.mLlMainMenu = Utils.findRequiredViewAsType(source, R.id.ll_main_menu, "field 'mLlMainMenu'", LinearLayout.class);
    target.mRlMainMenu = Utils.findRequiredViewAsType(source, R.id.rl_main_menu, "field 'mRlMainMenu'", RelativeLayout.class);
    target.mLlMainMenuSmall = Utils.findRequiredViewAsType(source, R.id.ll_main_menu_small, "field 'mLlMainMenuSmall'", LinearLayout.class);
    target.mRlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'mRlBottomBar'", RelativeLayout.class);
    // Six parallel filter lists, rcv_filter_list1 to 6; adding or removing one means changing both
    // the layout and this list.
    target.mRcvFilterList1 = Utils.findRequiredViewAsType(source, R.id.rcv_filter_list1, "field 'mRcvFilterList1'", RecyclerView.class);
    target.mRcvFilterList2 = Utils.findRequiredViewAsType(source, R.id.rcv_filter_list2, "field 'mRcvFilterList2'", RecyclerView.class);
    target.mRcvFilterList3 = Utils.findRequiredViewAsType(source, R.id.rcv_filter_list3, "field 'mRcvFilterList3'", RecyclerView.class);
    target.mRcvFilterList4 = Utils.findRequiredViewAsType(source, R.id.rcv_filter_list4, "field 'mRcvFilterList4'", RecyclerView.class);
    target.mRcvFilterList5 = Utils.findRequiredViewAsType(source, R.id.rcv_filter_list5, "field 'mRcvFilterList5'", RecyclerView.class);
    target.mRcvFilterList6 = Utils.findRequiredViewAsType(source, R.id.rcv_filter_list6, "field 'mRcvFilterList6'", RecyclerView.class);
    target.mRlSetting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'mRlSetting'", RelativeLayout.class);
    target.mImgvUndo = Utils.findRequiredViewAsType(source, R.id.imgv_undo, "field 'mImgvUndo'", ImageView.class);
    target.mImgvRedo = Utils.findRequiredViewAsType(source, R.id.imgv_redo, "field 'mImgvRedo'", ImageView.class);
    target.mImgvHistory = Utils.findRequiredViewAsType(source, R.id.imgv_history, "field 'mImgvHistory'", ImageView.class);
    target.mTvSelectedFilterName = Utils.findRequiredViewAsType(source, R.id.tv_selected_filter_name, "field 'mTvSelectedFilterName'", TextView.class);
    target.mTvOutputSetting = Utils.findRequiredViewAsType(source, R.id.tv_output_setting, "field 'mTvOutputSetting'", TextView.class);
    // The three output-quality options each have a label here, a container in mLlOutputSetting1-3
    // and an indicator image in mImgvSettingQuality1-3, all numbered alike.
    target.mTvOutputSetting1 = Utils.findRequiredViewAsType(source, R.id.tv_output_setting_1, "field 'mTvOutputSetting1'", TextView.class);
    target.mTvOutputSetting2 = Utils.findRequiredViewAsType(source, R.id.tv_output_setting_2, "field 'mTvOutputSetting2'", TextView.class);
    target.mTvOutputSetting3 = Utils.findRequiredViewAsType(source, R.id.tv_output_setting_3, "field 'mTvOutputSetting3'", TextView.class);
    target.mTvRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.tv_remove_watermark, "field 'mTvRemoveWatermark'", TextView.class);
    target.mTvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'mTvGuide'", TextView.class);
    target.mBtnCloseSetting = Utils.findRequiredViewAsType(source, R.id.btn_close_setting, "field 'mBtnCloseSetting'", Button.class);
    target.mLlOutputSetting1 = Utils.findRequiredViewAsType(source, R.id.ll_output_setting_1, "field 'mLlOutputSetting1'", LinearLayout.class);
    target.mLlOutputSetting2 = Utils.findRequiredViewAsType(source, R.id.ll_output_setting_2, "field 'mLlOutputSetting2'", LinearLayout.class);
    target.mLlOutputSetting3 = Utils.findRequiredViewAsType(source, R.id.ll_output_setting_3, "field 'mLlOutputSetting3'", LinearLayout.class);
    target.mRlRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.rl_remove_watermark, "field 'mRlRemoveWatermark'", RelativeLayout.class);
    target.mRlShowGuide = Utils.findRequiredViewAsType(source, R.id.rl_show_guide, "field 'mRlShowGuide'", RelativeLayout.class);
    target.mImgvSettingQuality1 = Utils.findRequiredViewAsType(source, R.id.imgv_setting_quality_1, "field 'mImgvSettingQuality1'", ImageView.class);
    target.mImgvSettingQuality2 = Utils.findRequiredViewAsType(source, R.id.imgv_setting_quality_2, "field 'mImgvSettingQuality2'", ImageView.class);
    target.mImgvSettingQuality3 = Utils.findRequiredViewAsType(source, R.id.imgv_setting_quality_3, "field 'mImgvSettingQuality3'", ImageView.class);
    target.mImgvRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.imgv_remove_watermark, "field 'mImgvRemoveWatermark'", ImageView.class);
    target.mRlOptionTrial = Utils.findRequiredViewAsType(source, R.id.rl_option_trial, "field 'mRlOptionTrial'", RelativeLayout.class);
    target.mTvGuideTry = Utils.findRequiredViewAsType(source, R.id.tv_guide_try, "field 'mTvGuideTry'", TextView.class);
    target.mRlUnlockBy = Utils.findRequiredViewAsType(source, R.id.rl_unlock_by, "field 'mRlUnlockBy'", RelativeLayout.class);
    target.mBtnUnlockByPurchase = Utils.findRequiredViewAsType(source, R.id.btn_unlock_by_purchase, "field 'mBtnUnlockByPurchase'", Button.class);
    // The id btn_unlock_by_5star maps to mBtnUnlockByStar; renaming either side needs the other
    // updated.
    target.mBtnUnlockByStar = Utils.findRequiredViewAsType(source, R.id.btn_unlock_by_5star, "field 'mBtnUnlockByStar'", Button.class);
    // The word order differs between id and field here too: btn_purchase_trial binds
    // mBtnTrialPurchase.
    target.mBtnTrialPurchase = Utils.findRequiredViewAsType(source, R.id.btn_purchase_trial, "field 'mBtnTrialPurchase'", Button.class);
    target.mBtnTrialClose = Utils.findRequiredViewAsType(source, R.id.btn_close_trial, "field 'mBtnTrialClose'", Button.class);
  }
}
