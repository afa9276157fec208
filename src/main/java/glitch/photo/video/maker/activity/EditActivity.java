/*
 * Runs the photo editing screen: it takes the current bitmap of the shared edit session, shows it
 * in a GL image view, and lets the user pick filters from six packs, each listed in its own
 * horizontal list that opens from a menu entry. Picking a filter goes through onFilterChanged,
 * which checks the pack's unlock state in Preferences and opens either the trial/unlock panel or
 * the adjustment options. Applying or cancelling returns to the navigation bar, and each history
 * change passes through onFilterApplied, which updates the undo, redo and history buttons. Undo,
 * redo, history results and reset each store a bitmap back into the session as its current bitmap.
 * Saving runs SaveTask, which reloads the source image, renders the pipeline on it, adds a
 * watermark unless that is unlocked, scales by the output quality and hands the JPEG to the share
 * screen.
 */
package glitch.photo.video.maker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.adapter.SubCategoryAdapter;
import glitch.photo.video.maker.dialog.ActionDialog;
import glitch.photo.video.maker.dialog.CancelDialog;
import glitch.photo.video.maker.dialog.LoadingDialog;
import glitch.photo.video.maker.dialog.ResetDialog;
import glitch.photo.video.maker.imageprocess.CImageView;
import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.imageprocess.FilterPipeline;
import glitch.photo.video.maker.imageprocess.GlImageRenderer;
import glitch.photo.video.maker.media.BitmapUtils;
import glitch.photo.video.maker.settings.Preferences;
import glitch.photo.video.maker.tutorial.OnFinishListener;
import glitch.photo.video.maker.tutorial.TutorialPagerAdapter;
import glitch.photo.video.maker.transform.PresetPacks;
import glitch.photo.video.maker.transform.TransformationItem;

import java.io.File;
import java.io.IOException;

/**
 * Besides the three listener interfaces, the touch, filter, refresh and apply hooks overridden
 * here come from the base class, which also supplies the static editSession and the currentFilter,
 * mImgvProcessedImage and inlineControlsLayout members this class reads.
 */
public class EditActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RewardedVideoAdListener, OnFinishListener {
    /**
     * All view fields bound with BindView are filled by ButterKnife.bind in onCreate, so no method
     * that touches them may run before that call.
     */
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;

    @BindView(R.id.cImageView)
    CImageView mCImageView;

    @BindView(R.id.rl_main_menu)
    RelativeLayout mRlMainMenu;

    @BindView(R.id.btn_close_setting)
    Button mBtnCloseSetting;

    @BindView(R.id.ll_main_menu)
    LinearLayout mLlMainMenu;

    @BindView(R.id.ll_main_menu_small)
    LinearLayout mLlMainMenuSmall;

    @BindView(R.id.fr_overlay)
    FrameLayout mFrOverlay;

    @BindView(R.id.rcv_filter_list_1)
    RecyclerView mRcvFilterList1;

    @BindView(R.id.rcv_filter_list_2)
    RecyclerView mRcvFilterList2;

    @BindView(R.id.rcv_filter_list_3)
    RecyclerView mRcvFilterList3;

    @BindView(R.id.rcv_filter_list_4)
    RecyclerView mRcvFilterList4;

    @BindView(R.id.rcv_filter_list_5)
    RecyclerView mRcvFilterList5;

    @BindView(R.id.rcv_filter_list_6)
    RecyclerView mRcvFilterList6;

    @BindView(R.id.rl_effect)
    FrameLayout mRlEffect;

    @BindView(R.id.rl_option)
    RelativeLayout mRlOption;

    @BindView(R.id.rl_option_trial)
    RelativeLayout mRlOptionTrial;

    @BindView(R.id.rl_setting)
    RelativeLayout mRlSetting;

    @BindView(R.id.btn_trial_purchase)
    Button mBtnTrialPurchase;

    @BindView(R.id.btn_trial_close)
    Button mBtnTrialClose;

    @BindView(R.id.tv_selected_filter_name)
    TextView mTvSelectedFilterName;

    @BindView(R.id.tv_guide_try)
    TextView mTvGuideTry;

    @BindView(R.id.ll_loading)
    ViewGroup loadingPanel;

    /**
     * Loaded once in onCreate before the menu is built, because addMainMenuItem and addSubMenuItem
     * apply it to every menu label.
     */
    private Typeface typeface;

    /**
     * True only while the locked-pack trial panel is shown; onBackPressed reads it to close that
     * panel instead of asking to leave the editor.
     */
    private boolean trialPanelOpen;

    @BindView(R.id.rl_unlock_by)
    RelativeLayout mRlUnlockBy;

    @BindView(R.id.btn_unlock_by_purchase)
    Button mBtnUnlockByPurchase;

    @BindView(R.id.btn_unlock_by_star)
    Button mBtnUnlockByStar;

    /**
     * Default shared preferences of the application context; keys used here include the tutorial,
     * rating, apply flag, output quality and watermark settings.
     */
    private SharedPreferences preferences;

    /**
     * Single editor created in onCreate and reused by every write; each group of writes ends with
     * commit, which writes synchronously.
     */
    private SharedPreferences.Editor preferencesEditor;

    @BindView(R.id.tv_reset)
    TextView mTvReset;

    @BindView(R.id.tv_undo)
    TextView mTvUndo;

    @BindView(R.id.tv_redo)
    TextView mTvRedo;

    @BindView(R.id.tv_history)
    TextView mTvHistory;

    @BindView(R.id.tv_setting)
    TextView mTvSetting;

    @BindView(R.id.tv_done)
    TextView mTvDone;

    @BindView(R.id.imgv_undo)
    ImageView mImgvUndo;

    @BindView(R.id.imgv_redo)
    ImageView mImgvRedo;

    @BindView(R.id.imgv_history)
    ImageView mImgvHistory;

    @BindView(R.id.imgv_remove_watermark)
    ImageView mImgvRemoveWatermark;

    @BindView(R.id.imgv_setting_quality_1)
    ImageView mImgvSettingQuality1;

    @BindView(R.id.imgv_setting_quality_2)
    ImageView mImgvSettingQuality2;

    @BindView(R.id.imgv_setting_quality_3)
    ImageView mImgvSettingQuality3;

    @BindView(R.id.tv_output_setting)
    TextView mTvOutputSetting;

    @BindView(R.id.tv_output_setting_1)
    TextView mTvOutputSetting1;

    @BindView(R.id.tv_output_setting_2)
    TextView mTvOutputSetting2;

    @BindView(R.id.tv_output_setting_3)
    TextView mTvOutputSetting3;

    @BindView(R.id.tv_remove_watermark)
    TextView mTvRemoveWatermark;

    @BindView(R.id.tv_guide)
    TextView mTvGuide;

    @BindView(R.id.ll_output_setting_1)
    LinearLayout mLlOutputSetting1;

    @BindView(R.id.ll_output_setting_2)
    LinearLayout mLlOutputSetting2;

    @BindView(R.id.ll_output_setting_3)
    LinearLayout mLlOutputSetting3;

    @BindView(R.id.rl_remove_watermark)
    RelativeLayout mRlRemoveWatermark;

    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;

    @BindView(R.id.rl_bottom_bar)
    RelativeLayout mRlBottomBar;

    @BindView(R.id.tv_start_over)
    TextView mTvStartOver;

    @BindView(R.id.rl_show_guide)
    RelativeLayout mRlShowGuide;

    @BindView(R.id.vp_tutorial)
    ViewPager mTutorialPager;

    @BindView(R.id.tv_tutorial_next)
    TextView mTvTutorialNext;

    @BindView(R.id.tv_tutorial_skip)
    TextView mTvTutorialSkip;

    @BindView(R.id.tv_tutorial_index)
    TextView mTvTutorialIndex;

    @BindView(R.id.tv_tutorial_video)
    TextView mTvTutorialVideo;

    @BindView(R.id.rl_navigation)
    RelativeLayout mRlNavigation;

    @BindView(R.id.v_tutorial)
    View mTutorialView;

    /**
     * Supplies the tutorial pages; its getCount decides which page counts as the last one in
     * updateTutorialIndex and tutorialNext.
     */
    private TutorialPagerAdapter tutorialAdapter;

    /**
     * Preferences singleton holding purchase unlock state and the optional promo object used for
     * the rate option and tutorial video.
     */
    private Preferences billing;

    /**
     * Non-null only between showProgress and dismissProgress.
     */
    private LoadingDialog progressDialog;

    /**
     * Pack whose filter list is open, or null while the large main menu is showing; rateApp and
     * onBtnPurchaseTrial read its name, so they need a pack to be open.
     */
    private EditActivity.MenuItem selectedMenuItem;

    /**
     * Six pack entries, plus a seventh Store entry at index 6 when not every pack is unlocked.
     */
    private EditActivity.MenuItem[] menuItems;

    /**
     * Copy of the session bitmap taken on entry, kept so the reset action can restore the photo
     * after later renders replace the session's bitmap.
     */
    private Bitmap originalBitmap;

    /**
     * Save quality: 1, 2 or 3; SaveTask maps 1 and 2 to a downscale for mid-sized images and 3 to
     * full size.
     */
    private int outputQuality;

    /**
     * Watermark checkbox state, toggled only once the remove-watermark purchase is unlocked and
     * persisted under remove_watermark_pref.
     */
    private boolean removeWatermark;

    /**
     * Each pack adapter stays null until its pack is first opened in selectMenuItem; the notify
     * loops in onFilterChanged and onCancelBtn skip the null ones.
     */
    private SubCategoryAdapter europeAdapter;

    private SubCategoryAdapter americaAdapter;

    private SubCategoryAdapter asiaAdapter;

    private SubCategoryAdapter africaAdapter;

    private SubCategoryAdapter australiaAdapter;

    private SubCategoryAdapter antarcticaAdapter;

    /**
     * Builds a new dialog on each call and makes it non-cancelable, so the user cannot dismiss it
     * while the save runs in the background.
     */
    private void showProgress(String message) {
        this.progressDialog = new LoadingDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    /**
     * Requires a preceding showProgress, since the field is cleared here; the save path calls it
     * exactly once, either from shareFile or from the early exit in saveResult.
     */
    private void dismissProgress() {
        this.progressDialog.dismiss();
        this.progressDialog = null;
    }

    /**
     * Asks before leaving; only the OK button navigates away, and cancelling just closes the
     * dialog and keeps the session.
     */
    private void confirmClose() {
        CancelDialog dialog = new CancelDialog(this);
        dialog.setTitle("CLOSE EDITOR?");
        dialog.setMessage("The photo is being edited now.\nAre you sure you want to cancel?");
        dialog.setCancelButton("CANCEL", new ActionDialog.OnDialogClickListener() {
            @Override
            public final void onClick(Dialog clickedDialog, int which, View view) {
                clickedDialog.dismiss();
            }
        });
        dialog.setOkButton("OK", new ActionDialog.OnDialogClickListener() {
            @Override
            public final void onClick(Dialog clickedDialog, int which, View view) {
                clickedDialog.dismiss();
                EditActivity.this.goToMainActivity();
            }
        });
        dialog.show();
    }

    /**
     * Appends one large menu entry for a pack: inflating into the layout adds the new view as its
     * last child, which is then kept as the item's mainView.
     */
    public void addMainMenuItem(LinearLayout linearLayout, final EditActivity.MenuItem item) {
        getLayoutInflater().inflate(R.layout.main_menu_item, linearLayout);
        View view = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
        item.mainView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Clearing the previous selection first resets its small-menu styling and hides
                // every pack list before the new pack is opened.
                EditActivity.this.deselectMenuItems();
                EditActivity.this.selectMenuItem(item);
            }
        });
        ((ImageView)view.findViewById(R.id.filter_img)).setImageBitmap(BitmapUtils.loadBitmap(App.getAppContext(), item.getImagePath()));
        ((TextView)view.findViewById(R.id.filter_text)).setText(item.getName());
        ((TextView)view.findViewById(R.id.filter_text)).setTypeface(this.typeface);
        view.findViewById(R.id.bottom_bar).setBackgroundColor(item.getColor());
    }

    /**
     * Opens the store listing through a market URI and, if no app handles it, through the web page
     * instead; either way it then records the rating and unlocks the open pack.
     */
    private void rateApp() {
        String packageName = this.getPackageName();

        try {
            this.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            this.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }

        // Storing 1 here makes onFilterChanged skip the rate option on every later locked filter,
        // so this reward can be taken only once.
        this.preferencesEditor.putInt("rating_pref", 1);
        this.preferencesEditor.commit();
        // rating the app unlocks the package of the selected menu item
        if (this.selectedMenuItem.getName().equals("Europe")) {
            this.billing.setSkuActive("sku_unlock_p2", true);
        } else if (this.selectedMenuItem.getName().equals("Asia")) {
            this.billing.setSkuActive("sku_unlock_p3", true);
        } else if (this.selectedMenuItem.getName().equals("Africa")) {
            this.billing.setSkuActive("sku_unlock_p4", true);
        } else if (this.selectedMenuItem.getName().equals("Australia")) {
            this.billing.setSkuActive("sku_unlock_p5", true);
        } else if (this.selectedMenuItem.getName().equals("Antarctica")) {
            this.billing.setSkuActive("sku_unlock_p6", true);
        }

    }

    /**
     * Worked example with four pages: on page index 0 the label reads 1/4 and the button NEXT with
     * an arrow; on index 3 it reads 4/4 and DONE with no arrow.
     */
    private void updateTutorialIndex() {
        boolean isLastPage = this.mTutorialPager.getCurrentItem() == this.tutorialAdapter.getCount() - 1;

        this.mTvTutorialIndex.setText(String.format("%d/%d", this.mTutorialPager.getCurrentItem() + 1, this.tutorialAdapter.getCount()));
        this.mTvTutorialNext.setText(isLastPage ? "DONE " : "NEXT ");
        this.mTvTutorialNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, isLastPage ? 0 : R.drawable.walkthrough_next_arrow, 0);
    }

    /**
     * Rotation gestures from the image view are ignored in this editor.
     */
    @Override
    public void onRotate(float angle) {
    }

    /**
     * Passes each touch position to the active filter and re-renders. The cast assumes any current
     * filter is a TransformationItem; any other FilterItem type would throw a ClassCastException
     * here.
     */
    @Override
    public void onTouchMove(float x, float y) {
        if (this.currentFilter != null) {
            ((TransformationItem)this.currentFilter).setTouch(x, y);
        }

        this.refresh();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Shows the reward type and amount in a toast; nothing is granted or stored here.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this, "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
    }

    /**
     * This and the remaining rewarded video callbacks only show a toast naming the event.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Toast.makeText(this, "onRewardedVideoAdFailedToLoad", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Toast.makeText(this, "onRewardedVideoAdClosed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "onRewardedVideoAdLoaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Toast.makeText(this, "onRewardedVideoAdOpened", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoStarted() {
        Toast.makeText(this, "onRewardedVideoStarted", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "onRewardedVideoCompleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the filter list of a pack and switches from the large menu to the compact bar; the
     * Store entry opens the store instead and changes no view state.
     */
    public void selectMenuItem(EditActivity.MenuItem item) {
        if (!item.getName().equals("Store")) {
            RecyclerView target;
            this.mRlMainMenu.setVisibility(View.VISIBLE);
            this.mLlMainMenu.setVisibility(View.GONE);
            item.subView.findViewById(R.id.filter_img).setAlpha(1.0F);
            item.subView.findViewById(R.id.filter_text).setVisibility(View.VISIBLE);
            item.subView.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            // A weight of 1 lets the selected entry stretch in the compact bar; deselectMenuItems
            // puts back plain wrap-content parameters.
            item.subView.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
            // Keeps the reference when the same pack is chosen again, so selectedMenuItem always
            // names the pack whose list is about to show.
            if (this.selectedMenuItem == null || !this.selectedMenuItem.getName().equals(item.getName())) {
                this.selectedMenuItem = item;
            }

            // adapters are created lazily on the first visit of each package
            if (item.getName().equals("America")) {
                if (this.americaAdapter == null) {
                    this.americaAdapter = new SubCategoryAdapter(this, PresetPacks.pack1);
                    this.mRcvFilterList1.setAdapter(this.americaAdapter);
                }

                target = this.mRcvFilterList1;
            } else if (item.getName().equals("Europe")) {
                if (this.europeAdapter == null) {
                    this.europeAdapter = new SubCategoryAdapter(this, PresetPacks.pack2);
                    this.mRcvFilterList2.setAdapter(this.europeAdapter);
                }

                target = this.mRcvFilterList2;
            } else if (item.getName().equals("Asia")) {
                if (this.asiaAdapter == null) {
                    this.asiaAdapter = new SubCategoryAdapter(this, PresetPacks.pack3);
                    this.mRcvFilterList3.setAdapter(this.asiaAdapter);
                }

                target = this.mRcvFilterList3;
            } else if (item.getName().equals("Africa")) {
                if (this.africaAdapter == null) {
                    this.africaAdapter = new SubCategoryAdapter(this, PresetPacks.pack4);
                    this.mRcvFilterList4.setAdapter(this.africaAdapter);
                }

                target = this.mRcvFilterList4;
            } else if (item.getName().equals("Australia")) {
                if (this.australiaAdapter == null) {
                    this.australiaAdapter = new SubCategoryAdapter(this, PresetPacks.pack5);
                    this.mRcvFilterList5.setAdapter(this.australiaAdapter);
                }

                target = this.mRcvFilterList5;
            } else {
                // A name that matches no pack returns after the styling above, so no list becomes
                // visible.
                if (!item.getName().equals("Antarctica")) {
                    return;
                }

                if (this.antarcticaAdapter == null) {
                    this.antarcticaAdapter = new SubCategoryAdapter(this, PresetPacks.pack6);
                    this.mRcvFilterList6.setAdapter(this.antarcticaAdapter);
                }

                target = this.mRcvFilterList6;
            }

            // deselectMenuItems has hidden all six lists, so only this pack's list is visible
            // after this.
            target.setVisibility(View.VISIBLE);
        } else {
            // Index 0 opens the store on its first item; onBtnPurchaseTrial uses 1 to 5 for the
            // individual packs.
            this.openStore(0);
        }
    }

    /**
     * Decides whether the chosen filter may be used, shows either the trial panel or the
     * adjustment options, then lets the base class select the filter and re-renders the preview.
     */
    @Override
    public void onFilterChanged(FilterItem filter) {
        boolean locked = false;
        // When everything is unlocked no label is checked; otherwise only labels P2 to P6 can
        // lock, each tied to its own purchase, so P1 and any other label are always free.
        if (!this.billing.isAllUnlocked()) {
            if (filter.getLabel().equals("P2")) {
                locked = !this.billing.isSkuUnlocked("sku_unlock_p2");
            } else if (filter.getLabel().equals("P3")) {
                locked = !this.billing.isSkuUnlocked("sku_unlock_p3");
            } else if (filter.getLabel().equals("P4")) {
                locked = !this.billing.isSkuUnlocked("sku_unlock_p4");
            } else if (filter.getLabel().equals("P5")) {
                locked = !this.billing.isSkuUnlocked("sku_unlock_p5");
            } else if (filter.getLabel().equals("P6")) {
                locked = !this.billing.isSkuUnlocked("sku_unlock_p6");
            }
        }

        if (locked) {
            this.trialPanelOpen = true;
            this.mRlNavigation.setVisibility(View.GONE);
            this.mRlOption.setVisibility(View.VISIBLE);
            this.mRlOptionTrial.setVisibility(View.VISIBLE);
            this.mBtnTrialPurchase.setText("Unlock package " + filter.getLabel());
            this.mBtnUnlockByPurchase.setText("Buy package " + filter.getLabel());
            // The rate-to-unlock option is offered only when the app has not been rated yet and
            // the promo flag is "1"; with a rating already stored, only the purchase button shows.
            if (this.preferences.getInt("rating_pref", 0) == 0) {
                // With no promo loaded and no rating stored, the unlock-by and purchase button
                // visibility is left as it was.
                if (this.billing.getPromo() != null) {
                    if (this.billing.getPromo().getRateUnlockFlag().equals("1")) {
                        this.mRlUnlockBy.setVisibility(View.VISIBLE);
                        this.mBtnTrialPurchase.setVisibility(View.GONE);
                    } else {
                        this.mRlUnlockBy.setVisibility(View.GONE);
                        this.mBtnTrialPurchase.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                this.mRlUnlockBy.setVisibility(View.GONE);
                this.mBtnTrialPurchase.setVisibility(View.VISIBLE);
            }
        } else {
            // An unlocked filter clears the stored apply flag, touch coordinates and time entries
            // before the adjustment options open.
            this.preferencesEditor.remove("apply_flag_pref");
            this.preferencesEditor.remove("rtx_pref");
            this.preferencesEditor.remove("rty_pref");
            this.preferencesEditor.remove("time_pref");
            this.preferencesEditor.commit();
            this.mRlNavigation.setVisibility(View.GONE);
            this.mRlOption.setVisibility(View.VISIBLE);
            this.mRlOptionTrial.setVisibility(View.GONE);
        }

        // currentFilter is read right after the base call, so it must be non-null by then or
        // setting the title throws.
        super.onFilterChanged(filter);
        this.mTvSelectedFilterName.setText(this.currentFilter.getTitle());
        // Each list that has been created is notified so its rows rebind for the new selection.
        if (this.americaAdapter != null) {
            this.americaAdapter.notifyDataSetChanged();
        }

        if (this.europeAdapter != null) {
            this.europeAdapter.notifyDataSetChanged();
        }

        if (this.asiaAdapter != null) {
            this.asiaAdapter.notifyDataSetChanged();
        }

        if (this.africaAdapter != null) {
            this.africaAdapter.notifyDataSetChanged();
        }

        if (this.australiaAdapter != null) {
            this.australiaAdapter.notifyDataSetChanged();
        }

        if (this.antarcticaAdapter != null) {
            this.antarcticaAdapter.notifyDataSetChanged();
        }

        // The filter's row view, when present, shows its separator bar together with the inline
        // adjustment controls.
        if (filter.itemView != null) {
            filter.itemView.findViewById(R.id.bottom_bar_sep).setVisibility(View.VISIBLE);
            this.inlineControlsLayout.setVisibility(View.VISIBLE);
        }

        this.refresh();
    }

    /**
     * Final step of a save, run on the UI thread: it closes the progress dialog, registers the
     * file with the media scanner and opens the share screen with the file path. A null file only
     * closes the dialog.
     */
    public void shareFile(File file) {
        this.dismissProgress();
        if (file == null) {
            return;
        }
        MainActivity.scanMediaFile(file, MainActivity.getInstance());
        Intent intent = new Intent(MainActivity.getInstance(), ShareActivity.class);
        intent.putExtra("share_path", file.getPath());
        // ShareActivity receives "0" as the parent marker for this editor.
        intent.putExtra("parent_activity", "0");
        this.startActivity(intent);
    }

    @Override
    public void onPageSelected(int position) {
        this.updateTutorialIndex();
    }

    /**
     * Builds the screen: binds views, styles text, sets up the tutorial, takes the session bitmap,
     * creates the six lists and both menus, then restores the quality and watermark settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        // The font is read from the assets folder; every label below and each menu entry uses this
        // same instance.
        this.typeface = Typeface.createFromAsset(this.getAssets(), "fonts/UTM Avo.ttf");
        this.preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        this.mTvGuideTry.setTypeface(this.typeface);
        this.mBtnTrialPurchase.setTypeface(this.typeface);
        this.mBtnTrialClose.setTypeface(this.typeface);
        this.mBtnUnlockByPurchase.setTypeface(this.typeface);
        this.mBtnUnlockByStar.setTypeface(this.typeface);
        this.mTvTutorialNext.setTypeface(this.typeface);
        this.mTvTutorialSkip.setTypeface(this.typeface);
        this.mTvTutorialIndex.setTypeface(this.typeface);
        this.mTvTutorialVideo.setTypeface(this.typeface);
        this.mTvStartOver.setTypeface(this.typeface);
        this.mTvReset.setTypeface(this.typeface);
        this.mTvSetting.setTypeface(this.typeface);
        this.mTvDone.setTypeface(this.typeface);
        this.mTvUndo.setTypeface(this.typeface);
        this.mTvRedo.setTypeface(this.typeface);
        this.mTvHistory.setTypeface(this.typeface);
        this.mTvSelectedFilterName.setTypeface(this.typeface);
        this.mTvOutputSetting.setTypeface(this.typeface);
        this.mTvOutputSetting1.setTypeface(this.typeface);
        this.mTvOutputSetting2.setTypeface(this.typeface);
        this.mTvOutputSetting3.setTypeface(this.typeface);
        this.mTvRemoveWatermark.setTypeface(this.typeface);
        this.mTvGuide.setTypeface(this.typeface);
        this.mBtnCloseSetting.setTypeface(this.typeface);
        // The activity serves as both the context and the finish listener of the tutorial pages.
        this.tutorialAdapter = new TutorialPagerAdapter(this, this, this.getSupportFragmentManager());
        this.mTutorialPager.setAdapter(this.tutorialAdapter);
        this.mTutorialPager.addOnPageChangeListener(this);
        // The tutorial shows only until tutorial_pref is stored as true by onFinished or by the
        // last page of tutorialNext.
        if (this.preferences.getBoolean("tutorial_pref", false)) {
            this.mTutorialView.setVisibility(View.GONE);
        } else {
            this.mTutorialView.setVisibility(View.VISIBLE);
        }

        this.mTvTutorialIndex.setText(String.format("%d/%d", this.mTutorialPager.getCurrentItem() + 1, this.tutorialAdapter.getCount()));
        // Must be created before any handler that writes preferences can run, since they all share
        // this single editor.
        this.preferencesEditor = this.preferences.edit();
        this.billing = Preferences.getInstance();
        // The video link in the tutorial stays visible only when a promo exists and its video URL
        // is not empty; tutorialVideo relies on that to read the URL.
        if (this.billing.getPromo() != null) {
            if (this.billing.getPromo().getVideoUrl().length() == 0) {
                this.mTvTutorialVideo.setVisibility(View.GONE);
            }
        } else {
            this.mTvTutorialVideo.setVisibility(View.GONE);
        }

        // The session is taken from the static field set by the crop screen; every render, undo
        // and save below works on this one shared session.
        editSession = CropActivity.editSession;
        this.mCImageView.setScaleType(GlImageRenderer.ScaleType.CENTER_INSIDE);
        // 247 of 255 gives about 0.969 for each of red, green and blue, a light grey behind the
        // image.
        float grey = 247.0F / 255.0F;
        this.mCImageView.setBackgroundColor(grey, grey, grey);
        this.mCImageView.touchListener = this;
        // The GL view starts hidden; the visible preview is the processed image view, which gets
        // originalBitmap below.
        this.mCImageView.setVisibility(View.INVISIBLE);
        Bitmap sourceBitmap = editSession.getCurrentBitmap();
        // A copy rather than the same object, so the reset action can restore the photo after the
        // session's bitmap is replaced; a null session bitmap leaves it null.
        this.originalBitmap = sourceBitmap == null ? null : sourceBitmap.copy(sourceBitmap.getConfig(), sourceBitmap.isMutable());
        if (sourceBitmap != null) {
            this.mCImageView.setViewSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }

        // All six lists scroll horizontally and keep a fixed size; their adapters are only
        // attached when a pack is first opened.
        this.mRcvFilterList1.setHasFixedSize(true);
        this.mRcvFilterList1.setLayoutManager(new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        this.mRcvFilterList2.setHasFixedSize(true);
        this.mRcvFilterList2.setLayoutManager(new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        this.mRcvFilterList3.setHasFixedSize(true);
        this.mRcvFilterList3.setLayoutManager(new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        this.mRcvFilterList4.setHasFixedSize(true);
        this.mRcvFilterList4.setLayoutManager(new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        this.mRcvFilterList5.setHasFixedSize(true);
        this.mRcvFilterList5.setLayoutManager(new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        this.mRcvFilterList6.setHasFixedSize(true);
        this.mRcvFilterList6.setLayoutManager(new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        // the store entry is only shown while something is still locked
        this.menuItems = this.billing.isAllUnlocked() ? new EditActivity.MenuItem[6] : new EditActivity.MenuItem[7];
        EditActivity.MenuItem menuItem = new EditActivity.MenuItem();
        menuItem.setName("America");
        menuItem.setColor(getResources().getColor(R.color.america));
        menuItem.setImagePath("///android_asset/menu/ic_package_1.png");
        this.menuItems[0] = menuItem;
        menuItem = new EditActivity.MenuItem();
        menuItem.setName("Europe");
        menuItem.setColor(getResources().getColor(R.color.europe));
        menuItem.setImagePath("///android_asset/menu/ic_package_2.png");
        this.menuItems[1] = menuItem;
        menuItem = new EditActivity.MenuItem();
        menuItem.setName("Asia");
        menuItem.setColor(getResources().getColor(R.color.asia));
        menuItem.setImagePath("///android_asset/menu/ic_package_3.png");
        this.menuItems[2] = menuItem;
        menuItem = new EditActivity.MenuItem();
        menuItem.setName("Africa");
        menuItem.setColor(getResources().getColor(R.color.africa));
        menuItem.setImagePath("///android_asset/menu/ic_package_4.png");
        this.menuItems[3] = menuItem;
        menuItem = new EditActivity.MenuItem();
        menuItem.setName("Australia");
        menuItem.setColor(getResources().getColor(R.color.australia));
        menuItem.setImagePath("///android_asset/menu/ic_package_5.png");
        this.menuItems[4] = menuItem;
        menuItem = new EditActivity.MenuItem();
        menuItem.setName("Antarctica");
        menuItem.setColor(getResources().getColor(R.color.antarctica));
        menuItem.setImagePath("///android_asset/menu/ic_package_6.png");
        this.menuItems[5] = menuItem;
        if (!this.billing.isAllUnlocked()) {
            menuItem = new EditActivity.MenuItem();
            menuItem.setName("Store");
            menuItem.setColor(getResources().getColor(R.color.store));
            menuItem.setImagePath("///android_asset/menu/ic_store.png");
            this.menuItems[6] = menuItem;
        }

        // Each item gets both a large and a compact view; mainView and subView are set here, and
        // deselectMenuItems later expects subView to be present.
        for (EditActivity.MenuItem item : this.menuItems) {
            this.addMainMenuItem(this.mLlMainMenu, item);
            this.addSubMenuItem(this.mLlMainMenuSmall, item);
        }

        // Start state: large menu shown, compact bar, options, settings, trial and unlock panels
        // hidden, and the preview showing the copy taken above.
        this.mRlMainMenu.setVisibility(View.GONE);
        this.mLlMainMenu.setVisibility(View.VISIBLE);
        this.mRlOption.setVisibility(View.GONE);
        this.mRlSetting.setVisibility(View.GONE);
        this.mImgvProcessedImage.setImageBitmap(this.originalBitmap);
        this.mRlOptionTrial.setVisibility(View.GONE);
        this.mRlUnlockBy.setVisibility(View.GONE);
        this.trialPanelOpen = false;
        // Quality defaults to 2 when nothing is stored; updateQualityButtons both draws the radios
        // and writes the value back.
        this.outputQuality = this.preferences.getInt("output_setting_pref", 2);
        this.updateQualityButtons();
        this.removeWatermark = this.preferences.getBoolean("remove_watermark_pref", false);
        this.updateWatermarkButton();
    }

    /**
     * Same as onTouchMove: passes the point to the current filter, with the same
     * TransformationItem cast, and re-renders.
     */
    @Override
    public void onTouchDown(float x, float y) {
        if (currentFilter != null) {
            ((TransformationItem) currentFilter).setTouch(x, y);
        }
        refresh();
    }

    /**
     * Hides the tutorial and stores tutorial_pref so onCreate keeps it hidden on later visits;
     * tutorialSkip also routes through here.
     */
    @Override
    public void onFinished() {
        mTutorialView.setVisibility(View.GONE);
        preferencesEditor.putBoolean("tutorial_pref", true);
        preferencesEditor.commit();
    }

    /**
     * Same as onTouchMove for the point where the finger is lifted.
     */
    @Override
    public void onTouchUp(float x, float y) {
        if (currentFilter != null) {
            ((TransformationItem)currentFilter).setTouch(x, y);
        }

        refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Plain holder for one pack entry: display name, accent color, asset image path, and the large
     * and compact views created for it.
     */
    public class MenuItem {
        /**
         * Set by addMainMenuItem; subView below is set by addSubMenuItem.
         */
        public View mainView;

        public View subView;

        public String name;

        public int color;

        public String imagePath;

        public String getName() {
            return name;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getColor() {
            return color;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    /**
     * Appends the compact entry for a pack in the same way as addMainMenuItem and colors both its
     * bottom bars with the pack color.
     */
    public void addSubMenuItem(LinearLayout linearLayout, final EditActivity.MenuItem item) {
        getLayoutInflater().inflate(R.layout.sub_menu_item, linearLayout);
        View view = linearLayout.getChildAt(linearLayout.getChildCount() - 1);

        item.subView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Tapping Store leaves the open pack selected and its list visible, because
                // selectMenuItem only opens the store for that entry.
                if (!item.getName().equals("Store")) {
                    EditActivity.this.deselectMenuItems();
                }

                EditActivity.this.selectMenuItem(item);
            }
        });
        ((ImageView)view.findViewById(R.id.filter_img)).setImageBitmap(BitmapUtils.loadBitmap(App.getAppContext(), item.getImagePath()));
        ((TextView)view.findViewById(R.id.filter_text)).setText(item.getName());
        ((TextView)view.findViewById(R.id.filter_text)).setTypeface(this.typeface);
        view.findViewById(R.id.bottom_bar).setBackgroundColor(item.getColor());
        view.findViewById(R.id.bottom_bar_sub).setBackgroundColor(item.getColor());
    }

    /**
     * Opens the store at the index of the open pack, Europe at 1 through Antarctica at 5, then
     * closes the trial panel; with America open no store index matches, so only the panel closes.
     */
    public void onBtnPurchaseTrial(View view) {
        if (this.selectedMenuItem.getName().equals("Europe")) {
            this.openStore(1);
        } else if (this.selectedMenuItem.getName().equals("Asia")) {
            this.openStore(2);
        } else if (this.selectedMenuItem.getName().equals("Africa")) {
            this.openStore(3);
        } else if (this.selectedMenuItem.getName().equals("Australia")) {
            this.openStore(4);
        } else if (this.selectedMenuItem.getName().equals("Antarctica")) {
            this.openStore(5);
        }

        // Closing the panel also cancels the locked filter through onCancelBtn, so it is never
        // left applied.
        this.onBtnCloseTrialPanel((View)null);
    }

    public void onBtnCloseSettingPanel(View view) {
        this.mRlSetting.setVisibility(View.GONE);
    }

    /**
     * Cancels any chosen filter, closes the open pack and returns from the compact bar to the
     * large menu.
     */
    public void onBackToMainMenu(View view) {
        this.onCancelBtn(null);
        this.deselectMenuItems();
        this.selectedMenuItem = null;
        this.mRlMainMenu.setVisibility(View.GONE);
        this.mLlMainMenu.setVisibility(View.VISIBLE);
        this.mRlOption.setVisibility(View.GONE);
    }

    /**
     * Index meanings used in this class: 0 for the Store entry, 1 to 5 for packs Europe to
     * Antarctica, 6 for the high resolution output and 7 for watermark removal.
     */
    public void openStore(int activeItem) {
        Intent intent;
        (intent = new Intent(this, StoreActivity.class)).putExtra("store_active_item", activeItem);
        this.startActivity(intent);
    }

    /**
     * Also cancels the filter, which sets the apply flag to false and brings the navigation bar
     * back.
     */
    public void onBtnCloseTrialPanel(View view) {
        this.trialPanelOpen = false;
        this.mRlOptionTrial.setVisibility(View.GONE);
        this.onCancelBtn(view);
    }

    /**
     * Rating unlocks the pack that is open, then the panel closes and the filter is cancelled, so
     * the user has to pick it again.
     */
    public void onBtnUnlockByStar(View view) {
        this.rateApp();
        this.onBtnCloseTrialPanel((View)null);
    }

    /**
     * Toggles the tutorial from the settings panel, always restarting at page 0 and closing the
     * settings when the tutorial opens.
     */
    public void onShowGuide(View view) {
        this.mTutorialPager.setCurrentItem(0);
        if (this.mTutorialView.getVisibility() == View.GONE) {
            this.mTutorialView.setVisibility(View.VISIBLE);
            this.mRlSetting.setVisibility(View.GONE);
        } else {
            this.mTutorialView.setVisibility(View.GONE);
        }

    }

    /**
     * Moves one page forward; on the last page it fades the tutorial out over one second, hides it
     * and stores tutorial_pref so it does not return on the next visit.
     */
    public void tutorialNext(View view) {
        int currentItem = this.mTutorialPager.getCurrentItem();
        if (currentItem < this.tutorialAdapter.getCount() - 1) {
            this.mTutorialPager.setCurrentItem(currentItem + 1);
            this.updateTutorialIndex();
        } else {
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(1000L);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                // Hides the view again once the fade ends.
                @Override
                public void onAnimationEnd(Animation endedAnimation) {
                    EditActivity.this.mTutorialView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation repeatedAnimation) {
                }

                @Override
                public void onAnimationStart(Animation startedAnimation) {
                }
            });
            this.mTutorialView.startAnimation(animation);
            this.mTutorialView.setVisibility(View.GONE);
            this.preferencesEditor.putBoolean("tutorial_pref", true);
            this.preferencesEditor.commit();
        }
    }

    /**
     * Marks the tutorial as finished and rewinds the pager so a later onShowGuide starts on page
     * 0.
     */
    public void tutorialSkip(View view) {
        this.onFinished();
        this.mTutorialPager.setCurrentItem(0);
    }

    /**
     * Needs a promo with a video URL; onCreate hides the button otherwise. If no app opens the
     * link directly, a chooser for the same URL is started instead.
     */
    public void tutorialVideo(View view) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.billing.getPromo().getVideoUrl()));
        Intent fallbackIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(this.billing.getPromo().getVideoUrl())), null);

        try {
            this.startActivity(videoIntent);
        } catch (ActivityNotFoundException e) {
            this.startActivity(fallbackIntent);
        }
    }

    /**
     * With a pack open, only that pack's compact entry is dimmed, shrunk and cleared from
     * selectedMenuItem; with none open, every entry is reset. Either way all six lists are hidden.
     */
    public void deselectMenuItems() {
        if (this.selectedMenuItem != null) {
            // An item without a compact view is skipped here and stays in selectedMenuItem.
            if (this.selectedMenuItem.subView != null) {
                this.selectedMenuItem.subView.findViewById(R.id.filter_img).setAlpha(0.3F);
                this.selectedMenuItem.subView.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
                this.selectedMenuItem.subView.findViewById(R.id.filter_text).setVisibility(View.GONE);
                this.selectedMenuItem.subView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.selectedMenuItem = null;
            }
        } else {
            // Each item is expected to have a subView from addSubMenuItem by this point.
            for (EditActivity.MenuItem item : this.menuItems) {
                item.subView.findViewById(R.id.filter_img).setAlpha(0.3F);
                item.subView.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
                item.subView.findViewById(R.id.filter_text).setVisibility(View.GONE);
                item.subView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        this.mRcvFilterList1.setVisibility(View.GONE);
        this.mRcvFilterList2.setVisibility(View.GONE);
        this.mRcvFilterList3.setVisibility(View.GONE);
        this.mRcvFilterList4.setVisibility(View.GONE);
        this.mRcvFilterList5.setVisibility(View.GONE);
        this.mRcvFilterList6.setVisibility(View.GONE);
    }

    /**
     * Refreshes the history buttons after each change: they show as active only when the history
     * allows the step and the current filter, if any, is not adjustable.
     */
    @Override
    protected void onFilterApplied() {
        super.onFilterApplied();
        // The same rule gates onBtnUndo, onBtnRedo and onBtnHistory: history actions are blocked
        // while an adjustable filter is open.
        boolean historyEnabled = true;
        if (this.currentFilter != null) {
            if (this.currentFilter.isAdjustable()) {
                historyEnabled = false;
            } else {
                historyEnabled = true;
            }
        }

        if (editSession.getHistory().canRedo() && historyEnabled) {
            this.mImgvRedo.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_redo_active));
            this.mTvRedo.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            this.mImgvRedo.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_redo));
            this.mTvRedo.setTextColor(this.getResources().getColor(R.color.deactive));
        }

        if (editSession.getHistory().canUndo() && historyEnabled) {
            this.mImgvUndo.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_undo_active));
            this.mImgvHistory.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_history_active));
            this.mTvUndo.setTextColor(this.getResources().getColor(R.color.white));
            this.mTvHistory.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            this.mImgvUndo.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_undo));
            this.mImgvHistory.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_history));
            this.mTvUndo.setTextColor(this.getResources().getColor(R.color.deactive));
            this.mTvHistory.setTextColor(this.getResources().getColor(R.color.deactive));
        }

    }

    /**
     * Asks the GL view to draw a new frame; the touch handlers and onFilterChanged call it after
     * each change.
     */
    @Override
    public void refresh() {
        this.mCImageView.requestRender();
    }

    /**
     * Stores the apply flag, brings the navigation bar back and hides the options before the base
     * class applies the filter.
     */
    @Override
    public void applyFilter(View view) {
        this.preferencesEditor.putBoolean("apply_flag_pref", true);
        this.preferencesEditor.commit();
        this.mRlNavigation.setVisibility(View.VISIBLE);
        this.mRlOption.setVisibility(View.GONE);
        super.applyFilter(view);
    }

    /**
     * Clears the apply flag, restores the navigation bar, drops the chosen filter through the base
     * class and clears its title, then notifies each created list so its rows rebind.
     */
    public void onCancelBtn(View view) {
        this.preferencesEditor.putBoolean("apply_flag_pref", false);
        this.preferencesEditor.commit();
        this.mRlNavigation.setVisibility(View.VISIBLE);
        this.mRlOption.setVisibility(View.GONE);
        super.deselectFilter(view);
        this.mTvSelectedFilterName.setText("");
        if (this.americaAdapter != null) {
            this.americaAdapter.notifyDataSetChanged();
        }

        if (this.europeAdapter != null) {
            this.europeAdapter.notifyDataSetChanged();
        }

        if (this.asiaAdapter != null) {
            this.asiaAdapter.notifyDataSetChanged();
        }

        if (this.africaAdapter != null) {
            this.africaAdapter.notifyDataSetChanged();
        }

        if (this.australiaAdapter != null) {
            this.australiaAdapter.notifyDataSetChanged();
        }

        if (this.antarcticaAdapter != null) {
            this.antarcticaAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Steps the history back, refreshes the buttons, then renders the whole session again and
     * stores that bitmap as both the preview and the session's current bitmap.
     */
    public void onBtnUndo(View view) {
        boolean historyEnabled = true;
        if (this.currentFilter != null) {
            if (this.currentFilter.isAdjustable()) {
                historyEnabled = false;
            } else {
                historyEnabled = true;
            }
        }

        if (historyEnabled) {
            editSession.getHistory().undo();
            this.onFilterApplied();
            // The render runs on the UI thread over the full pipeline of the session.
            Bitmap rendered = FilterPipeline.forProject(editSession).render();
            this.mImgvProcessedImage.setImageBitmap(rendered);
            editSession.setCurrentBitmap(rendered);
        }
    }

    /**
     * Mirror of onBtnUndo, stepping the history forward.
     */
    public void onBtnRedo(View view) {
        boolean historyEnabled = true;
        if (this.currentFilter != null) {
            if (this.currentFilter.isAdjustable()) {
                historyEnabled = false;
            } else {
                historyEnabled = true;
            }
        }

        if (historyEnabled) {
            editSession.getHistory().redo();
            this.onFilterApplied();
            Bitmap rendered = FilterPipeline.forProject(editSession).render();
            this.mImgvProcessedImage.setImageBitmap(rendered);
            editSession.setCurrentBitmap(rendered);
        }
    }

    /**
     * Opens the history screen for the session's image with request code 1, which onActivityResult
     * matches.
     */
    public void onBtnHistory(View view) {
        boolean historyEnabled = true;
        if (this.currentFilter != null) {
            if (this.currentFilter.isAdjustable()) {
                historyEnabled = false;
            } else {
                historyEnabled = true;
            }
        }

        if (historyEnabled) {
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.setData(editSession.getImageUri());
            this.startActivityForResult(intent, 1);
        }
    }

    /**
     * Any other request code or a result other than OK leaves the preview and session as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HistoryActivity answers OK when entries were removed: the project is rendered again
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap rendered = FilterPipeline.forProject(editSession).render();
            this.mImgvProcessedImage.setImageBitmap(rendered);
            editSession.setCurrentBitmap(rendered);
            this.onFilterApplied();
        }
    }

    /**
     * Qualities 1 and 2 are free; quality 3 first needs the sku_unlock_res purchase, and a tap
     * without it opens the store at index 6 and keeps the old value.
     */
    public void onOutputSetting(View view) {
        if (view.getId() == R.id.ll_output_setting_1) {
            this.outputQuality = 1;
            this.updateQualityButtons();
        } else if (view.getId() == R.id.ll_output_setting_2) {
            this.outputQuality = 2;
        } else if (!this.billing.isSkuUnlocked("sku_unlock_res")) {
            this.openStore(6);
            return;
        }

        if (view.getId() == R.id.ll_output_setting_3) {
            this.outputQuality = 3;
        }

        this.updateQualityButtons();
    }

    /**
     * Marks exactly one radio for the values 1, 2 or 3 and then persists the value; any other
     * value leaves the radios as they are but is still written.
     */
    public void updateQualityButtons() {
        if (this.outputQuality == 1) {
            this.mImgvSettingQuality1.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_active));
            this.mImgvSettingQuality2.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_empty));
            this.mImgvSettingQuality3.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_empty));
        } else if (this.outputQuality == 2) {
            this.mImgvSettingQuality1.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_empty));
            this.mImgvSettingQuality2.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_active));
            this.mImgvSettingQuality3.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_empty));
        } else if (this.outputQuality == 3) {
            this.mImgvSettingQuality1.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_empty));
            this.mImgvSettingQuality2.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_empty));
            this.mImgvSettingQuality3.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_radio_active));
        }

        this.preferencesEditor.putInt("output_setting_pref", this.outputQuality);
        this.preferencesEditor.commit();
    }

    /**
     * Without the sku_remove_wm purchase the tap only opens the store at index 7 and the checkbox
     * is left unchanged.
     */
    public void onRemoveWatermark(View view) {
        if (this.billing.isSkuUnlocked("sku_remove_wm")) {
            this.removeWatermark = !this.removeWatermark;
            this.updateWatermarkButton();
        } else {
            this.openStore(7);
        }
    }

    /**
     * Draws the checkbox for the current flag and persists it, so onCreate restores the same state
     * next time.
     */
    public void updateWatermarkButton() {
        if (this.removeWatermark) {
            this.mImgvRemoveWatermark.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_checkbox_active_black));
        } else {
            this.mImgvRemoveWatermark.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_checkbox_empty_black));
        }

        this.preferencesEditor.putBoolean("remove_watermark_pref", this.removeWatermark);
        this.preferencesEditor.commit();
    }

    /**
     * Dispatches the navigation bar: done saves in the background, home asks before leaving, reset
     * asks before restoring, and setting opens the settings panel.
     */
    public void onNavMenu(View view) {
        switch(view.getId()) {
            case R.id.ll_done:
                this.showProgress("Saving... Please wait!");
                (new EditActivity.SaveTask(this)).execute((Object[]) (new Void[0]));
                break;
            case R.id.ll_home:
                this.confirmClose();
                break;
            case R.id.ll_reset:
                ResetDialog resetDialog = new ResetDialog(this);
                resetDialog.setTitle("RESET PHOTO");
                resetDialog.setMessage("Do you want to reset the photo?");
                resetDialog.setCancelButton("CANCEL", new ActionDialog.OnDialogClickListener() {
                    @Override
                    public final void onClick(Dialog dialog, int which, View clickedView) {
                        dialog.dismiss();
                    }
                });
                resetDialog.setResetButton("RESET", new ActionDialog.OnDialogClickListener() {
                    @Override
                    public final void onClick(Dialog dialog, int which, View clickedView) {
                        // Reset clears the whole history and puts back the bitmap copied in
                        // onCreate as both the session's bitmap and the preview, then refreshes
                        // the history buttons.
                        BaseActivity.editSession.getHistory().clear();
                        BaseActivity.editSession.setCurrentBitmap(EditActivity.this.originalBitmap);
                        EditActivity.this.mImgvProcessedImage.setImageBitmap(EditActivity.this.originalBitmap);
                        EditActivity.this.onFilterApplied();
                        dialog.dismiss();
                    }
                });
                resetDialog.show();
                break;
            case R.id.ll_setting:
                this.mRlSetting.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * CLEAR_TOP brings an existing main screen to the front and closes the activities above it in
     * the same task.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * The back key first closes an open trial panel, which also cancels its filter, and only
     * otherwise asks whether to leave the editor.
     */
    @Override
    public void onBackPressed() {
        if (this.trialPanelOpen) {
            this.onBtnCloseTrialPanel(null);
        } else {
            this.confirmClose();
        }

    }

    /**
     * Saves the edit: onPreExecute reads the size limit on the UI thread, doInBackground loads the
     * source image on a worker thread, and onPostExecute renders, watermarks, scales and writes
     * the file back on the UI thread.
     */
    private class SaveTask extends AsyncTask {
        /**
         * Set by loadScaledBitmap on the worker thread and read, then cleared, by saveResult; it
         * stays null when loading fails.
         */
        private Bitmap scaledBitmap;

        /**
         * Longest side allowed for the loaded image, taken from the pipeline's maximum texture
         * size before the background step starts.
         */
        private int maxSize;

        private Activity activity;

        public SaveTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Reloads the source image with Picasso so it fits inside a maxSize square, is never
         * enlarged and keeps its aspect ratio, rotated by the session's rotation when that is
         * non-zero.
         */
        protected Uri loadScaledBitmap(Void... params) {
            // Requests a collection before the large decode.
            System.gc();
            try {
                int rotation = EditActivity.editSession.getRotation();

                if (rotation != 0) {
                    // Example: a 4000 by 3000 source with a 2048 limit loads as 2048 by 1536; a
                    // 1000 by 800 source stays at 1000 by 800 because only scaling down is
                    // allowed.
                    this.scaledBitmap = Picasso.with(this.activity).load(EditActivity.editSession.getImageUri()).resize(this.maxSize, this.maxSize).onlyScaleDown().centerInside().rotate(rotation).get();
                } else {
                    this.scaledBitmap = Picasso.with(this.activity).load(EditActivity.editSession.getImageUri()).resize(this.maxSize, this.maxSize).onlyScaleDown().centerInside().get();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The returned Uri is always null; saveResult works only from scaledBitmap.
            return null;
        }

        /**
         * Renders the session's filters onto the reloaded image, adds the watermark, scales by
         * quality, writes a JPEG and passes the file on to shareFile.
         */
        protected void saveResult(Uri uri) {
            // the photo could not be loaded: nothing to save
            if (this.scaledBitmap == null) {
                EditActivity.this.dismissProgress();
                return;
            }
            // The pipeline is built for the longest side of the loaded image, so the filters work
            // at the size that is actually saved.
            Bitmap rendered = FilterPipeline.forProjectAt(EditActivity.editSession, Math.max(this.scaledBitmap.getWidth(), this.scaledBitmap.getHeight())).renderBitmap(this.scaledBitmap, true);
            // Drops the reference to the source image now that the rendered copy exists.
            this.scaledBitmap = null;
            // The watermark is drawn unless the sku_remove_wm purchase is unlocked.
            if (!EditActivity.this.billing.isSkuUnlocked("sku_remove_wm")) {
                BitmapFactory.Options options;
                (options = new BitmapFactory.Options()).inScaled = false;
                // inScaled false decodes the resource at its own pixel size instead of scaling it
                // for screen density, so the ratio below uses its real width.
                Bitmap watermark = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.wm, options);
                Canvas canvas = new Canvas(rendered);
                Matrix matrix;
                // the watermark is scaled to a third of the image width
                (matrix = new Matrix()).postScale(((float)rendered.getWidth() / 3.0F) / (float)watermark.getWidth(), ((float)rendered.getWidth() / 3.0F) / (float)watermark.getWidth());
                // Example: a 1200 pixel wide render and a 300 pixel wide watermark give 400
                // divided by 300, about 1.33, on both axes, so the watermark becomes 400 pixels
                // wide and keeps its aspect ratio.
                Bitmap scaledWatermark = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), matrix, false);
                watermark.recycle();
                // and drawn into the bottom right corner
                (matrix = new Matrix()).setTranslate((float)(rendered.getWidth() - scaledWatermark.getWidth()), (float)(rendered.getHeight() - scaledWatermark.getHeight()));
                // Translating by the size difference lines the watermark's right and bottom edges
                // up with the image's, for example to x 800 on a 1200 wide image.
                Paint paint;
                (paint = new Paint()).setFilterBitmap(true);
                canvas.drawBitmap(scaledWatermark, matrix, paint);
                scaledWatermark.recycle();
            }

            // Longest side of the rendered image, used to choose the scale below.
            int maxSide = Math.max(rendered.getWidth(), rendered.getHeight());
            // lower quality settings shrink medium-sized images
            float scale = 1.0F;
            // Sides under 720 and from 1920 upward keep scale 1, and so does quality 3 at every
            // size; only 1 and 2 shrink the ranges below.
            if (maxSide >= 720) {
                if (Math.max(rendered.getWidth(), rendered.getHeight()) < 1280) {
                    if (EditActivity.this.outputQuality == 1) {
                        scale = 0.6F;
                    } else if (EditActivity.this.outputQuality == 2) {
                        scale = 0.8F;
                    }
                } else if (Math.max(rendered.getWidth(), rendered.getHeight()) < 1920) {
                    if (EditActivity.this.outputQuality == 1) {
                        scale = 0.5F;
                    } else if (EditActivity.this.outputQuality == 2) {
                        scale = 0.75F;
                    }
                }
            }

            double factor = scale;
            // Example: a 1000 by 750 render at quality 1 gets scale 0.6 and is saved at 600 by
            // 450; at quality 2 on 1600 by 1200 it is 0.75, giving 1200 by 900.
            Bitmap output = Bitmap.createScaledBitmap(rendered, (int)(rendered.getWidth() * factor), (int)(rendered.getHeight() * factor), false);
            // Writes the JPEG into a folder named after the app; the returned file, or null, goes
            // to shareFile, which closes the progress dialog either way.
            File file = BitmapUtils.saveJpeg(MainActivity.getInstance(), EditActivity.this.getResources().getString(R.string.app_name), output);
            // Both bitmaps are recycled once the file is written, so neither may be used after
            // this.
            rendered.recycle();
            output.recycle();
            ((EditActivity)this.activity).shareFile(file);
        }

        /**
         * No progress is reported; the dialog only shows its fixed message.
         */
        protected void updateProgress(Integer... values) {
        }

        /**
         * Runs on a worker thread and hands the load result to onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return SaveTask.this.loadScaledBitmap((Void[])objects);
        }

        /**
         * Runs on the UI thread, so saveResult can update views and start the share screen.
         */
        @Override
        protected void onPostExecute(Object result) {
            this.saveResult((Uri)result);
        }

        /**
         * Runs on the UI thread before doInBackground, so maxSize is set before the load uses it.
         */
        @Override
        protected void onPreExecute() {
            this.maxSize = FilterPipeline.getMaxTextureSize();
        }

        /**
         * Forwards to updateProgress, which does nothing.
         */
        @Override
        protected void onProgressUpdate(Object[] objects) {
            this.updateProgress((Integer[])objects);
        }
    }
}
