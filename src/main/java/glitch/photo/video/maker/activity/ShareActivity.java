/*
 * Shows a saved image and shares it with one of three fixed app packages or through the system
 * chooser, first copying the file into MediaStore for a content URI. The "parent_activity" extra,
 * parsed as an int, decides the cancel icon and the back behaviour: 0 returns to MainActivity, and
 * any other value just finishes. Each resume counts a launch in the default shared preferences and
 * may show a RatingDialog. ButterKnife binds the views in onCreate, and onClick dispatches by view
 * id.
 */
package glitch.photo.video.maker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.dialog.RatingDialog;

import java.io.File;
import java.io.FileNotFoundException;

public class ShareActivity extends Activity {
    @BindView(R.id.imgv_cancel)
    ImageView mImgvCancel;
    @BindView(R.id.imgv_preview)
    ImageView mImgvPreview;
    @BindView(R.id.imgv_share_facebook)
    ImageView mImgvShareFacebook;
    @BindView(R.id.imgv_share_instagram)
    ImageView mImgvShareInstagram;
    @BindView(R.id.imgv_share_more)
    ImageView mImgvShareMore;
    @BindView(R.id.imgv_share_twitter)
    ImageView mImgvShareTwitter;
    /**
     * 0 means that back goes home to MainActivity; any other value finishes this screen.
     */
    private int parentType;
    private String sharePath;
    /**
     * Launch counter read from and written back to "count_start_pref" on each resume.
     */
    private int launchCount;

    // Shares to the given app if installed, otherwise opens its store page
    private void shareToPackage(String packageName, String path) {
        // A non-null launch intent means the package is installed and has a launcher entry.
        if (getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage(packageName);
            try {
                // insertImage copies the file into MediaStore. If the file is not found, or the
                // store takes no image (null), the intent is still sent, without a stream.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), path, "Posted by GlitchArtMaker", "Share happy !");
                if (inserted != null) {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(inserted));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("NOTICE", "CAN'T SEND");
            }
            share.setType("image/jpg");
            startActivity(share);
            return;
        }
        // The market: scheme opens the package's store page in a store app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Does not finish this screen itself. The activity is removed only when CLEAR_TOP finds a
     * MainActivity below it in the task.
     */
    private void goToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // An existing MainActivity comes to the front and the activities above it are finished.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    /**
     * Uses the same MediaStore copy as shareToPackage but lets the user pick the target app. The
     * last setType call sets the type that is sent.
     */
    private void shareViaChooser() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/plain");
        try {
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), sharePath, "Posted by GlitchArtMaker", "Share happy !");
            if (inserted != null) {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(inserted));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("NOTICE", "CAN'T SEND");
        }
        share.setType("image/jpg");
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Shows the dialog only while rating_pref is 0 and the stored count is 0 or above 3. Counts 0
     * to 5 give: show, skip, skip, skip, show, show. The count is then incremented and committed
     * synchronously.
     */
    public void checkRatingPrompt() {
        this.launchCount = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getInt("count_start_pref", 0);
        int rating = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getInt("rating_pref", 0);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        if (rating == 0 && (this.launchCount == 0 || this.launchCount > 3)) {
            new RatingDialog(this).showAfterLaunches(1);
        }
        this.launchCount++;
        editor.putInt("count_start_pref", this.launchCount);
        editor.commit();
    }

    /**
     * Shared by the cancel button and the system back key, so both follow parentType.
     */
    public void handleBack() {
        if (this.parentType == 0) {
            goToMain();
        } else {
            closeActivity();
        }
    }

    public void onBackPressed() {
        handleBack();
    }

    /**
     * The three app buttons set a package and fall through to shareToPackage. Cancel and "more"
     * return early, and unknown ids are ignored.
     */
    public void onClick(View view) {
        String packageName;
        switch (view.getId()) {
            case R.id.imgv_cancel:
                handleBack();
                return;
            case R.id.imgv_share_facebook:
                packageName = "com.facebook.katana";
                break;
            case R.id.imgv_share_instagram:
                packageName = "com.instagram.android";
                break;
            case R.id.imgv_share_more:
                shareViaChooser();
                return;
            case R.id.imgv_share_twitter:
                packageName = "com.twitter.android";
                break;
            default:
                return;
        }
        shareToPackage(packageName, this.sharePath);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // The extra is a string that must parse as an int.
        this.parentType = Integer.parseInt(getIntent().getExtras().getString("parent_activity"));
        if (this.parentType == 0) {
            this.mImgvCancel.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        } else {
            this.mImgvCancel.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        }
        this.sharePath = getIntent().getStringExtra("share_path");
        // The preview is decoded only if the file exists; otherwise the ImageView keeps its layout
        // default.
        if (this.sharePath != null && new File(this.sharePath).exists()) {
            this.mImgvPreview.setImageBitmap(BitmapFactory.decodeFile(this.sharePath));
        }
    }

    /**
     * Also runs on return from a share target, so each return counts as a launch for the rating
     * prompt.
     */
    public void onResume() {
        super.onResume();
        checkRatingPrompt();
    }
}
