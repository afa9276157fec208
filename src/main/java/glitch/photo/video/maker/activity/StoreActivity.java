/*
 * Shows a store screen with one row and one owned-or-not icon per sku, held in arrays that follow
 * the order of SKUS, so index i names the same item in all three. onCreate marks the row asked for
 * by the intent and makes a click on each row call purchase with its sku. purchase passes the sku
 * to BillingService. When the purchase finishes, a paid result is written to Preferences and
 * showStates redraws every icon and the ad row.
 */
package glitch.photo.video.maker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.settings.Preferences;
import glitch.photo.video.maker.stubs.billing.BillingService;

/**
 * Sells the skus that Preferences knows. The intent's "store_active_item" (0 unlock-all, 1..5 the
 * packs P2..P6, 6 the resolution, 7 the watermark) marks the item asked for.
 */
public class StoreActivity extends android.app.Activity {
    /**
     * The order here is the index used by rows and states in onCreate. A new item needs an entry
     * in all three arrays. If SKUS is longer than states, showStates runs past the end of states.
     */
    static final String[] SKUS = {"sku_unlock_all", "sku_unlock_p2", "sku_unlock_p3", "sku_unlock_p4",
            "sku_unlock_p5", "sku_unlock_p6", "sku_unlock_res", "sku_remove_wm"};

    @BindView(R.id.tv_store_back) TextView mTvStoreBack;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.tv_unlock_p2) TextView mTvUnlockP2;
    @BindView(R.id.tv_unlock_p3) TextView mTvUnlockP3;
    @BindView(R.id.tv_unlock_p4) TextView mTvUnlockP4;
    @BindView(R.id.tv_unlock_p5) TextView mTvUnlockP5;
    @BindView(R.id.tv_unlock_p6) TextView mTvUnlockP6;
    @BindView(R.id.tv_unlock_resolution) TextView mTvUnlockRes;
    @BindView(R.id.tv_remove_watermark) TextView mTvRemoveWatermark;
    @BindView(R.id.tv_unlock_all) TextView mTvUnlockAll;
    @BindView(R.id.rl_unlock_p2) RelativeLayout mRlUnlockP2;
    @BindView(R.id.rl_unlock_p3) RelativeLayout mRlUnlockP3;
    @BindView(R.id.rl_unlock_p4) RelativeLayout mRlUnlockP4;
    @BindView(R.id.rl_unlock_p5) RelativeLayout mRlUnlockP5;
    @BindView(R.id.rl_unlock_p6) RelativeLayout mRlUnlockP6;
    @BindView(R.id.rl_unlock_resolution) RelativeLayout mRlUnlockRes;
    @BindView(R.id.rl_remove_watermark) RelativeLayout mRlRemoveWm;
    @BindView(R.id.rl_unlock_all) RelativeLayout mRlUnlockAll;
    @BindView(R.id.rl_ads) RelativeLayout mRlAds;
    @BindView(R.id.fl_custom_ads) FrameLayout mFlCustomAds;
    @BindView(R.id.imgv_unlock_p2) ImageView mImgvUnlockP2;
    @BindView(R.id.imgv_unlock_p3) ImageView mImgvUnlockP3;
    @BindView(R.id.imgv_unlock_p4) ImageView mImgvUnlockP4;
    @BindView(R.id.imgv_unlock_p5) ImageView mImgvUnlockP5;
    @BindView(R.id.imgv_unlock_p6) ImageView mImgvUnlockP6;
    @BindView(R.id.imgv_unlock_res) ImageView mImgvUnlockRes;
    @BindView(R.id.imgv_remove_watermark) ImageView mImgvRemoveWatermark;
    @BindView(R.id.imgv_unlock_all) ImageView mImgvUnlockAll;

    /**
     * Read by showStates and written only by the purchase callback, so the icons always come from
     * what Preferences reports.
     */
    private Preferences billing;
    private View[] rows;
    private ImageView[] states;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        ButterKnife.bind(this);
        billing = Preferences.getInstance();
        // Listed in SKUS order, so rows[i] buys SKUS[i]. For example, rows[2] is the P3 row and
        // buys sku_unlock_p3.
        rows = new View[]{mRlUnlockAll, mRlUnlockP2, mRlUnlockP3, mRlUnlockP4, mRlUnlockP5,
                mRlUnlockP6, mRlUnlockRes, mRlRemoveWm};
        states = new ImageView[]{mImgvUnlockAll, mImgvUnlockP2, mImgvUnlockP3, mImgvUnlockP4,
                mImgvUnlockP5, mImgvUnlockP6, mImgvUnlockRes, mImgvRemoveWatermark};
        // With no extra, 0 highlights the unlock-all row. A value outside 0..7 leaves every row
        // unselected.
        int activeItem = getIntent().getIntExtra("store_active_item", 0);
        for (int i = 0; i < rows.length; i++) {
            // Copied to a final local because the listener below cannot capture the loop index,
            // and so each row keeps its own sku.
            final String sku = SKUS[i];
            rows[i].setSelected(i == activeItem);
            rows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchase(sku);
                }
            });
        }
        mTvStoreBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Run once at start so the icons and ads reflect purchases stored earlier.
        showStates();
    }

    private void purchase(String sku) {
        BillingService.getInstance().purchase(sku, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String sku, boolean paid) {
                if (paid) {
                    // Only a paid result changes Preferences. A cancelled or failed purchase still
                    // reaches showStates below, which redraws the same states. The sku written is
                    // the one the callback reports.
                    billing.setSkuActive(sku, true);
                }
                showStates();
            }
        });
    }

    /**
     * Each sku shows as owned or not; the ad space is hidden once anything is owned.
     */
    private void showStates() {
        for (int i = 0; i < SKUS.length; i++) {
            // For example, once sku_unlock_p3 is unlocked, states[2] shows ic_radio_active.
            states[i].setImageResource(billing.isSkuUnlocked(SKUS[i])
                    ? R.drawable.ic_radio_active : R.drawable.ic_radio_empty);
        }
        mRlAds.setVisibility(billing.isActive() ? View.GONE : View.VISIBLE);
    }
}
