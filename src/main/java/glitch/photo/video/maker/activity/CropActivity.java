/*
 * Loads an image handed in by an intent, renders a preview sized to the GL view once layout is
 * known, and offers a row of filter items before moving on to EditActivity. onCreate resolves the
 * image URI, creates the EditSession and registers a one-shot layout listener. That listener
 * starts a SaveImageTask, whose result arrives in onSaved, which fills the session and swaps the
 * loading panel for the processed image. Continuing applies the chosen filter, then opens the
 * editor either at once or after an interstitial, depending on unlocked SKUs, the promo flag and
 * network state.
 */
package glitch.photo.video.maker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.AdjustMenu;
import glitch.photo.video.maker.imageprocess.EditSession;
import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.imageprocess.GlImageRenderer;
import glitch.photo.video.maker.imageprocess.SaveCallback;
import glitch.photo.video.maker.imageprocess.SaveImageTask;
import glitch.photo.video.maker.media.BitmapUtils;
import glitch.photo.video.maker.settings.AppConfig;
import glitch.photo.video.maker.settings.Preferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CropActivity extends BaseActivity implements SaveCallback {
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.transformation_list)
    LinearLayout filterList;
    @BindView(R.id.loading_panel)
    ViewGroup loadingPanel;
    @BindView(R.id.tv_back)
    TextView mTvBack;

    /**
     * Created and given its unit id in onCreate; a request is loaded only when showAdThenEdit
     * runs.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds the Preferences singleton, which is read for unlocked SKUs and the promo settings.
     */
    private Preferences billingManager;

    /**
     * Adds one clickable row per filter. The FilterItem keeps the row as its view and handles its
     * clicks itself.
     */
    private void addFilterItem(LinearLayout filterList, FilterItem filterItem) {
        getLayoutInflater().inflate(R.layout.transformation_item, filterList);
        // Inflating with a root attaches the row and returns the root, not the row, so the new row
        // is read back as the last child.
        View view = filterList.getChildAt(filterList.getChildCount() - 1);
        filterItem.setPanel(this);
        filterItem.itemView = view;
        view.setOnClickListener(filterItem);
        // iconPath is a plain filesystem path, and the file: scheme makes Picasso read it from
        // disk; the same drawable shows while loading and on error.
        Picasso.with(getApplicationContext())
                .load("file:" + filterItem.iconPath)
                .placeholder(R.drawable.ic_timer).error(R.drawable.ic_timer)
                .into((ImageView) view.findViewById(R.id.transformation_img));
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Starts a load, then installs the listener that decides when the editor opens.
     */
    private void showAdThenEdit() {
        loadAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                goToEditActivity();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                goToEditActivity();
            }

            @Override
            public void a() {
                if (interstitialAd.a()) {
                    interstitialAd.b();
                }
            }

        });
    }

    /**
     * Rotation and touch events are ignored on this screen.
     */
    @Override
    public void onRotate(float angle) {

    }

    @Override
    public void onTouchDown(float x, float y) {

    }

    /**
     * Receives the result of the SaveImageTask started by CropLayoutListener. The bitmap becomes
     * both the original and the current session image, the URI set in onCreate is replaced by
     * sessionPath, and seed is stored as the session rotation.
     */
    @Override
    public void onSaved(Uri fileUri, Bitmap resultBmp, Uri sessionPath, int seed) {
        mCImageView.setScaleType(GlImageRenderer.ScaleType.CENTER_INSIDE);
        // Channels are floats in 0..1, so 0.286 is about 73 of 255: a dark grey behind the
        // letterboxed image.
        mCImageView.setBackgroundColor(0.286f, 0.286f, 0.29f);
        mCImageView.touchListener = this;
        editSession.setOriginalBitmap(resultBmp);
        editSession.setCurrentBitmap(resultBmp);
        mImgvProcessedImage.setImageBitmap(resultBmp);
        // The GL view keeps its layout space while the processed image shows and the loading
        // panel disappears.
        mCImageView.setVisibility(View.INVISIBLE);
        loadingPanel.setVisibility(View.GONE);
        editSession.setImageUri(sessionPath);
        editSession.setRotation(seed);
    }

    /**
     * A null active network means no connection, so the method returns false without checking
     * further.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onTouchUp(float x, float y) {

    }

    @Override
    public void onTouchMove(float x, float y) {

    }

    /**
     * Applies the selected filter before deciding how to reach the editor. An ad is attempted only
     * when neither SKU is unlocked, a promo exists, its show-ad flag is exactly "1" and a network
     * is up. For example, a flag of "0" opens the editor at once.
     */
    public void goToFilters(View view) {
        applyFilter(view);
        // getPromo() is called twice, so the null check must stay ahead of the flag comparison.
        if (!billingManager.isSkuUnlocked("sku_remove_ads") && !billingManager.isSkuUnlocked("sku_unlock_all")
                && billingManager.getPromo() != null && billingManager.getPromo().getShowAdFlag().equals("1")
                && isNetworkAvailable(this)) {
            // Ad calls are posted to the main thread when this runs on another thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAdThenEdit();
                    }
                });
            } else {
                showAdThenEdit();
            }
        } else {
            goToEditActivity();
        }
    }

    @Override
    public void refresh() {
        mCImageView.requestRender();
    }

    public void goToEditActivity() {
        startActivity(new Intent(this, EditActivity.class));
    }

    public void onBackTransformation(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        System.gc();
        Uri originalImageUri;
        // A share intent carries the image in EXTRA_STREAM; otherwise the intent data is used. If
        // extras exist but hold no EXTRA_STREAM, the URI is null and the activity closes.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            originalImageUri = (Uri) extras.get(Intent.EXTRA_STREAM);
        } else {
            originalImageUri = getIntent().getData();
        }
        if (originalImageUri == null) {
            finish();
            return;
        }
        // Google Photos content URIs are copied into the app-private file original_image_temp.jpg
        // and replaced by a file URI. If the stream cannot be opened, the content URI is kept.
        if (originalImageUri.toString().startsWith("content://com.google.android.apps.photos")) {
            try {

                InputStream inputStream = getContentResolver().openInputStream(originalImageUri);
                String tempImageName = "original_image_temp.jpg";
                BitmapUtils.copyStreamToFile(this, inputStream, tempImageName);
                File tempFile = getFileStreamPath(tempImageName);
                originalImageUri = Uri.fromFile(tempFile);
            } catch (FileNotFoundException e) {
                // keep the original uri
            }
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");
        mBtnNext.setTypeface(typeface);
        mTvBack.setTypeface(typeface);
        // The preview size depends on the view's measured size, so the decode is deferred until
        // the first layout pass.
        mCImageView.getViewTreeObserver().addOnGlobalLayoutListener(new CropLayoutListener(this, originalImageUri));
        this.editSession = new EditSession();
        this.editSession.setImageUri(originalImageUri);
        // One row per entry in AdjustMenu.whiteItems, in list order.
        for (FilterItem filterItem : AdjustMenu.whiteItems) {
            this.addFilterItem(filterList, filterItem);
        }
        billingManager = Preferences.getInstance();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(App.getAppContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    }
    /**
     * Holds the activity and the source URI for the SaveImageTask it launches once the GL view has
     * a size.
     */
    class CropLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final CropActivity activity;
        final Uri imageUri;

        CropLayoutListener(CropActivity activity, Uri imageUri) {
            this.activity = activity;
            this.imageUri = imageUri;
        }

        @Override
        public void onGlobalLayout() {
            int width = mCImageView.getWidth();
            int height = mCImageView.getHeight();
            // the longer side of the view, capped to the preview size
            int previewSize = (width > height) ? width : height;
            if (previewSize > AppConfig.previewHeight) {
                previewSize = AppConfig.previewHeight;
            }
            // The activity is passed twice, as the context and as the SaveCallback that receives
            // onSaved.
            new SaveImageTask(this.activity, this.imageUri, "current_image_transformed_temp.png", previewSize
                    , this.activity).execute();
            // Removing the listener after the first call makes the task run once; otherwise every
            // later layout pass would start another decode.
            mCImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * When Preferences reports active, the banner is hidden. Otherwise a fresh request loads on
     * every resume, and each listener override only calls super, so it adds no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdView mAdView = (AdView) findViewById(R.id.adsView);
        if (Preferences.getInstance().isActive()) {
            mAdView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void b() {
                    super.b();

                }
            });
        }
    }
}
