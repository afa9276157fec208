/*
 * Runs the app's home screen, which fills a four-column photo grid and a sliding album list from
 * device media, sends a tapped photo or a fresh camera capture on to CropActivity, and shows a
 * native ad unless a purchase removes ads. onCreate calls initialize, which builds decryptKey from
 * native parts, then checks permissions and goes through showSplash to loadPhotos; the MediaLoader
 * callback fills allPhotos and displayedPhotos, which filterAlbum later refilters in place. When
 * no promo is stored and the network is up, it gets Cognito credentials, downloads a JSON config
 * from S3 and may show a prompt that opens the Play Store. decryptKey must be set before any
 * decryptXX method or createCredentials runs.
 */
package glitch.photo.video.maker.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.adapter.AlbumAdapter;
import glitch.photo.video.maker.adapter.PhotoAdapter;
import glitch.photo.video.maker.config.ConfigResponse;
import glitch.photo.video.maker.dialog.ActionDialog;
import glitch.photo.video.maker.dialog.CancelDialog;
import glitch.photo.video.maker.media.MediaLoadCallback;
import glitch.photo.video.maker.media.MediaLoader;
import glitch.photo.video.maker.media.PermissionHelper;
import glitch.photo.video.maker.model.Album;
import glitch.photo.video.maker.model.MediaItem;
import glitch.photo.video.maker.settings.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Each native getter below returns an encoded string that is meant for decrypt; the class also
 * keeps a static pointer to its latest instance so other code can reach those decrypt helpers.
 */
public class MainActivity extends Activity {
	static {
		// Runs once when the class is initialised; every native method declared below needs this
		// library, and calling one without it throws UnsatisfiedLinkError.
		System.loadLibrary("native-lib");
	}
	public static native String getE04();
	public static native String getE46();
	public static native String getE20();
	public static native String getE16();
	public static native String getE78();
	public static native String getE38();
	public static native String getE42();
	public static native String getE14();
	public static native String getE10();
	public static native String getMat1();
	public static native String getE22();
	public static native String getE60();
	public static native String getE41();
	public static native String getE31();
	public static native String getE47();
	public static native String getE49();
	public static native String getMatEN();
	public static native String getE55();
	public static native String getE88();
	public static native String getE07();
	public static native String getE69();
	public static native String getE17();
	public static native String getE19();
	public static native String getE82();
	public static native String getE72();
	/**
	 * Returns void, so its result can only come back through the caller-supplied out array, sized
	 * by the caller for width by height.
	 */
	public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
	public static native String getMatA();
	public static native String getE86();
	public static native String getE35();
	public static native String getE59();
	public static native String getE24();
	public static native String getE75();
	public static native String getE44();
	public static native String getE33();
	public static native String getE71();
	public static native String getE66();
	public static native String getE85();
	public static native String getE52();
	public static native String getE09();
	public static native String getE90();
	public static native String getE61();
	public static native String getE51();
	public static native String getE32();
	public static native String getE30();
	public static native String getE26();
	public static native String getMatE();
	public static native String getE91();
	public static native String getE02();
	public static native String getE23();
	public static native String getE48();
	public static native String getE79();
	public static native String getMatH();
	/**
	 * initialize passes the eight getMat parts in the order M, H, 1, A, E, AI, AB, EN, and the
	 * returned string becomes decryptKey; changing that order changes the key.
	 */
	public static native String getMatL(String string, String string2, String string3, String string4, String string5, String string6, String string7, String string8);
	public static native String getE34();
	public static native String getE43();
	public static native String getE25();
	public static native String getE62();
	public static native String getE68();
	public static native String getE77();
	public static native String getE28();
	public static native String getE56();
	public static native String getE63();
	public static native String getE58();
	/**
	 * Read only through decryptCognitoPoolId, whose result createCredentials passes to the Cognito
	 * provider.
	 */
	public static native String getCOGNITOPOOLID();
	public static native String getE08();
	public static native String getMatAB();
	public static native String getE54();
	public static native String getE03();
	public static native String getE67();
	public static native String getE11();
	public static native String getMatM();
	public static native String getMatAI();
	public static native String getE12();
	public static native String getE65();
	public static native String getE50();
	public static native String getE40();
	public static native String getE29();
	public static native String getE36();
	public static native String getE45();
	public static native String getE05();
	public static native String getE73();
	public static native String getE83();
	public static native String getE13();
	public static native String getE76();
	public static native String getE27();
	public static native String getE89();
	public static native String getE87();
	public static native String getE84();
	public static native String getE37();
	public static native String getE64();
	public static native String getE21();
	public static native String getE53();
	public static native String getE01();
	public static native String getE74();
	public static native String getE06();
	public static native String getE18();
	public static native String getE70();
	public static native String getE80();
	public static native String getE81();
	public static native String getE39();
	public static native String getE15();
	public static native String getE57();

	/**
	 * Every decryptXX method has this shape: it pairs one native getter with decrypt and this
	 * instance's decryptKey. It must run after initialize has set the key, because a null key
	 * makes secret_key.getBytes throw a NullPointerException, which decrypt's catch list does not
	 * cover.
	 */
	public String decryptE01() {
		return MainActivity.decrypt(MainActivity.getE01(), this.decryptKey);
	}

	public String decryptE02() {
		return MainActivity.decrypt(MainActivity.getE02(), this.decryptKey);
	}

	public String decryptE03() {
		return MainActivity.decrypt(MainActivity.getE03(), this.decryptKey);
	}

	public String decryptE04() {
		return MainActivity.decrypt(MainActivity.getE04(), this.decryptKey);
	}

	public String decryptE05() {
		return MainActivity.decrypt(MainActivity.getE05(), this.decryptKey);
	}

	public String decryptE06() {
		return MainActivity.decrypt(MainActivity.getE06(), this.decryptKey);
	}

	public String decryptE07() {
		return MainActivity.decrypt(MainActivity.getE07(), this.decryptKey);
	}

	public String decryptE08() {
		return MainActivity.decrypt(MainActivity.getE08(), this.decryptKey);
	}

	public String decryptE09() {
		return MainActivity.decrypt(MainActivity.getE09(), this.decryptKey);
	}
	/**
	 * Set in onCreate, so getInstance returns the most recently created activity, or null before
	 * any onCreate has run.
	 */
	private static MainActivity mMainActivity;
	public static MainActivity getInstance(){
		return mMainActivity;
	}

	public String decryptE10() {
		return MainActivity.decrypt(MainActivity.getE10(), this.decryptKey);
	}

	public String decryptE11() {
		return MainActivity.decrypt(MainActivity.getE11(), this.decryptKey);
	}

	public String decryptE12() {
		return MainActivity.decrypt(MainActivity.getE12(), this.decryptKey);
	}

	public String decryptE13() {
		return MainActivity.decrypt(MainActivity.getE13(), this.decryptKey);
	}

	public String decryptE14() {
		return MainActivity.decrypt(MainActivity.getE14(), this.decryptKey);
	}

	public String decryptE15() {
		return MainActivity.decrypt(MainActivity.getE15(), this.decryptKey);
	}

	public String decryptE16() {
		return MainActivity.decrypt(MainActivity.getE16(), this.decryptKey);
	}

	public String decryptE17() {
		return MainActivity.decrypt(MainActivity.getE17(), this.decryptKey);
	}

	public String decryptE18() {
		return MainActivity.decrypt(MainActivity.getE18(), this.decryptKey);
	}

	public String decryptE19() {
		return MainActivity.decrypt(MainActivity.getE19(), this.decryptKey);
	}

	public String decryptE20() {
		return MainActivity.decrypt(MainActivity.getE20(), this.decryptKey);
	}

	public String decryptE21() {
		return MainActivity.decrypt(MainActivity.getE21(), this.decryptKey);
	}

	public String decryptE22() {
		return MainActivity.decrypt(MainActivity.getE22(), this.decryptKey);

	}

	public String decryptE23() {
		return MainActivity.decrypt(MainActivity.getE23(), this.decryptKey);
	}

	public String decryptE24() {
		return MainActivity.decrypt(MainActivity.getE24(), this.decryptKey);
	}

	public String decryptE25() {
		return MainActivity.decrypt(MainActivity.getE25(), this.decryptKey);
	}

	public String decryptE26() {
		return MainActivity.decrypt(MainActivity.getE26(), this.decryptKey);
	}

	public String decryptE27() {
		return MainActivity.decrypt(MainActivity.getE27(), this.decryptKey);
	}

	public String decryptE28() {
		return MainActivity.decrypt(MainActivity.getE28(), this.decryptKey);
	}

	public String decryptE29() {
		return MainActivity.decrypt(MainActivity.getE29(), this.decryptKey);
	}

	public String decryptE30() {
		return MainActivity.decrypt(MainActivity.getE30(), this.decryptKey);
	}

	public String decryptE31() {
		return MainActivity.decrypt(MainActivity.getE31(), this.decryptKey);
	}

	public String decryptE32() {
		return MainActivity.decrypt(MainActivity.getE32(), this.decryptKey);
	}

	public String decryptE33() {
		return MainActivity.decrypt(MainActivity.getE33(), this.decryptKey);
	}

	public String decryptE34() {
		return MainActivity.decrypt(MainActivity.getE34(), this.decryptKey);
	}

	public String decryptE35() {
		return MainActivity.decrypt(MainActivity.getE35(), this.decryptKey);
	}

	public String decryptE36() {
		return MainActivity.decrypt(MainActivity.getE36(), this.decryptKey);
	}

	public String decryptE37() {
		return MainActivity.decrypt(MainActivity.getE37(), this.decryptKey);
	}

	public String decryptE38() {
		return MainActivity.decrypt(MainActivity.getE38(), this.decryptKey);
	}

	public String decryptE39() {
		return MainActivity.decrypt(MainActivity.getE39(), this.decryptKey);
	}

	public String decryptE40() {
		return MainActivity.decrypt(MainActivity.getE40(), this.decryptKey);

	}

	public String decryptE41() {
		return MainActivity.decrypt(MainActivity.getE41(), this.decryptKey);
	}

	public String decryptE42() {
		return MainActivity.decrypt(MainActivity.getE42(), this.decryptKey);
	}

	public String decryptE43() {
		return MainActivity.decrypt(MainActivity.getE43(), this.decryptKey);
	}

	public String decryptE44() {
		return MainActivity.decrypt(MainActivity.getE44(), this.decryptKey);
	}

	public String decryptE45() {
		return MainActivity.decrypt(MainActivity.getE45(), this.decryptKey);
	}

	public String decryptE46() {
		return MainActivity.decrypt(MainActivity.getE46(), this.decryptKey);
	}

	public String decryptE47() {
		return MainActivity.decrypt(MainActivity.getE47(), this.decryptKey);
	}

	public String decryptE48() {
		return MainActivity.decrypt(MainActivity.getE48(), this.decryptKey);
	}

	public String decryptE49() {
		return MainActivity.decrypt(MainActivity.getE49(), this.decryptKey);
	}

	public String decryptE50() {
		return MainActivity.decrypt(MainActivity.getE50(), this.decryptKey);
	}

	public String decryptE51() {
		return MainActivity.decrypt(MainActivity.getE51(), this.decryptKey);
	}

	public String decryptE52() {
		return MainActivity.decrypt(MainActivity.getE52(), this.decryptKey);
	}

	public String decryptE53() {
		return MainActivity.decrypt(MainActivity.getE53(), this.decryptKey);
	}

	public String decryptE54() {
		return MainActivity.decrypt(MainActivity.getE54(), this.decryptKey);
	}

	public String decryptE55() {
		return MainActivity.decrypt(MainActivity.getE55(), this.decryptKey);
	}

	public String decryptE56() {
		return MainActivity.decrypt(MainActivity.getE56(), this.decryptKey);
	}

	public String decryptE57() {
		return MainActivity.decrypt(MainActivity.getE57(), this.decryptKey);
	}

	public String decryptE58() {
		return MainActivity.decrypt(MainActivity.getE58(), this.decryptKey);

	}

	public String decryptE59() {
		return MainActivity.decrypt(MainActivity.getE59(), this.decryptKey);
	}

	public String decryptE60() {
		return MainActivity.decrypt(MainActivity.getE60(), this.decryptKey);
	}

	public String decryptE61() {
		return MainActivity.decrypt(MainActivity.getE61(), this.decryptKey);
	}

	public String decryptE62() {
		return MainActivity.decrypt(MainActivity.getE62(), this.decryptKey);
	}

	public String decryptE63() {
		return MainActivity.decrypt(MainActivity.getE63(), this.decryptKey);
	}

	public String decryptE64() {
		return MainActivity.decrypt(MainActivity.getE64(), this.decryptKey);
	}

	public String decryptE65() {
		return MainActivity.decrypt(MainActivity.getE65(), this.decryptKey);
	}

	public String decryptE66() {
		return MainActivity.decrypt(MainActivity.getE66(), this.decryptKey);
	}

	public String decryptE67() {
		return MainActivity.decrypt(MainActivity.getE67(), this.decryptKey);
	}

	public String decryptE68() {
		return MainActivity.decrypt(MainActivity.getE68(), this.decryptKey);
	}

	public String decryptE69() {
		return MainActivity.decrypt(MainActivity.getE69(), this.decryptKey);
	}

	public String decryptE70() {
		return MainActivity.decrypt(MainActivity.getE70(), this.decryptKey);
	}

	public String decryptE71() {
		return MainActivity.decrypt(MainActivity.getE71(), this.decryptKey);
	}

	public String decryptE72() {
		return MainActivity.decrypt(MainActivity.getE72(), this.decryptKey);
	}

	public String decryptE73() {
		return MainActivity.decrypt(MainActivity.getE73(), this.decryptKey);
	}

	public String decryptE74() {
		return MainActivity.decrypt(MainActivity.getE74(), this.decryptKey);
	}

	public String decryptE75() {
		return MainActivity.decrypt(MainActivity.getE75(), this.decryptKey);
	}

	public String decryptE76() {
		return MainActivity.decrypt(MainActivity.getE76(), this.decryptKey);
	}

	public String decryptE77() {
		return MainActivity.decrypt(MainActivity.getE77(), this.decryptKey);
	}

	public String decryptE78() {
		return MainActivity.decrypt(MainActivity.getE78(), this.decryptKey);
	}

	public String decryptE79() {
		return MainActivity.decrypt(MainActivity.getE79(), this.decryptKey);
	}

	public String decryptE80() {
		return MainActivity.decrypt(MainActivity.getE80(), this.decryptKey);
	}

	public String decryptE81() {
		return MainActivity.decrypt(MainActivity.getE81(), this.decryptKey);
	}

	public String decryptE82() {
		return MainActivity.decrypt(MainActivity.getE82(), this.decryptKey);
	}

	public String decryptE83() {
		return MainActivity.decrypt(MainActivity.getE83(), this.decryptKey);
	}

	public String decryptE84() {
		return MainActivity.decrypt(MainActivity.getE84(), this.decryptKey);
	}

	public String decryptE85() {
		return MainActivity.decrypt(MainActivity.getE85(), this.decryptKey);
	}

	public String decryptE86() {
		return MainActivity.decrypt(MainActivity.getE86(), this.decryptKey);
	}

	public String decryptE87() {
		return MainActivity.decrypt(MainActivity.getE87(), this.decryptKey);
	}

	public String decryptE88() {
		return MainActivity.decrypt(MainActivity.getE88(), this.decryptKey);
	}

	public String decryptE89() {
		return MainActivity.decrypt(MainActivity.getE89(), this.decryptKey);
	}

	public String decryptE90() {
		return MainActivity.decrypt(MainActivity.getE90(), this.decryptKey);
	}

	public String decryptE91() {
		return MainActivity.decrypt(MainActivity.getE91(), this.decryptKey);
	}

	public String decryptCognitoPoolId() {
		return MainActivity.decrypt(MainActivity.getCOGNITOPOOLID(), this.decryptKey);
	}

	// Decrypts a Base64 DES string; on failure the input is returned unchanged.
	public static String decrypt(String code, String secret_key) {
		// The steps run in a fixed order: build the key from the UTF-8 key bytes, Base64-decode
		// the input, then decrypt with the provider's default mode and padding for "DES". Any
		// checked crypto or encoding failure falls through to the final return.
		try {
			String codes = code;
			// DESKeySpec uses only the first 8 key bytes and throws InvalidKeyException when there
			// are fewer than 8; that case is caught, so the caller gets the input back.
			DESKeySpec keySpec = new DESKeySpec(secret_key.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			// Input that is not valid Base64 throws IllegalArgumentException here, and that type
			// is not among the caught ones, so it reaches the caller.
			byte[] message = Base64.decode(codes, Base64.DEFAULT);

			Cipher decipher = Cipher.getInstance("DES");
			decipher.init(Cipher.DECRYPT_MODE, key);

			// With the wrong key the padding check usually fails with BadPaddingException, which
			// is caught, so the ciphertext is returned instead of plaintext.
			byte[] plainText = decipher.doFinal(message);


			// Turns the bytes into text with the platform default charset, not the UTF-8 used for
			// the key.
			return new String(plainText);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so a caller cannot tell a failed decryption from
		// a plaintext that equals its input.
		return code;
	}

	private PermissionHelper permissionHelper;
	/**
	 * All three are requested together in initialize; onRequestPermissionsResult starts the app
	 * only when every one is granted.
	 */
	private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Request codes; the last two must match the cases in onActivityResult.
	 */
	private final static int REQUEST_PERMISSION_CODE = 100;
	private final static int GALLERY_REQUEST = 1;
	private final static int CAMERA_REQUEST = 2;
	private AmazonS3Client s3Client;
	private TransferUtility transferUtility;
	/**
	 * Arms the double-back exit in onBackPressed; a delayed runnable clears it after 1000 ms.
	 */
	private boolean backPressed = false;
	/**
	 * Set true only at the end of a successful MediaLoader callback; onResume keeps retrying
	 * loadPhotos while it is false, for example after the user grants storage access in settings.
	 */
	private boolean photosLoaded;
	private Preferences appConfig;
	@BindView(R.id.rl_splash)
	RelativeLayout mRlSplash;
	/**
	 * Copy of the last camera capture in internal storage; CropActivity receives its Uri. It is
	 * deleted at start-up and before every new capture so a stale image is never reused.
	 */
	private File tempFile;
	/**
	 * Where the camera app writes its picture; onActivityResult copies it into tempFile and then
	 * deletes it.
	 */
	private File captureFile;
	@BindView(R.id.fl_custom_ads)
	FrameLayout mFlCustomAds;
	@BindView(R.id.ll_active)
	LinearLayout mLlActive;
	@BindView(R.id.ll_deactive)
	LinearLayout mLlDeactive;
	@BindView(R.id.rl_native_ads)
	RelativeLayout mRlNativeAds;
	@BindView(R.id.gv_photo)
	GridView mGvPhoto;
	@BindView(R.id.tv_album_name)
	TextView mTvAlbumName;
	@BindView(R.id.imgv_arrow)
	ImageView mImgvArrow;
	@BindView(R.id.lv_album_list)
	ListView mLvAlbumList;

	/**
	 * Holds every loaded photo and is never filtered, so filterAlbum can rebuild any album view
	 * from it.
	 */
	private List<MediaItem> allPhotos = new ArrayList<>();
	/**
	 * The adapter holds this very list, so loadPhotos and filterAlbum clear and refill it in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<MediaItem> displayedPhotos = new ArrayList<>();

	private PhotoAdapter photoAdapter;

	private ConfigResponse galleryData;

	/**
	 * Filled once in initialize from getMatL; every decryptXX call reads it.
	 */
	private String decryptKey;

	/**
	 * Always -1 or 1. addAnim passes the current value to the arrow scale and the list
	 * translation, then flips its sign, so calls alternate between the two states.
	 */
	private int arrowDirection = -1;

	public static void scanMediaFile(File photo, Context context) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(photo);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. It closes neither stream; the caller owns
	 * them, as the try-with-resources in onActivityResult shows.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initialize, which reaches this activity through getInstance, as do
		// scanMediaFile and createCredentials.
		mMainActivity = this;
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		// Close when running under a different package name
		if(!getApplication().getPackageName().equals("glitch.photo.video.maker")){
			// finish only asks for the activity to close; the method does not return here, so
			// initialize still runs for this instance.
			finish();
		}
		initialize();
	}

	/**
	 * canStart ends true only when every entry is granted; a denial breaks out with false, and an
	 * empty result array (a cancelled request) leaves it false. The splash runs either way, and
	 * the toast appears only when not all were granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION_CODE) {
			boolean canStart = false;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					canStart = false;
					break;
				}
				canStart = true;
			}
			showSplash();
			if (!canStart) {
				Toast.makeText(this, "Unable to get Permission", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Order matters: decryptKey is built before initCloudServices, whose createCredentials
	 * decrypts the pool id. loadPhotos may run here and again from showSplash; each run clears and
	 * refills the lists, so photos are not duplicated.
	 */
	public void initialize() {
		photosLoaded = false;
		permissionHelper = new PermissionHelper(this);
		if (permissionHelper.canReadStorage()) {
			loadPhotos();
		}
		appConfig=Preferences.getInstance();
		// Key for the native strings, assembled from its native parts
		decryptKey = getMatL(getMatM(), getMatH(), getMat1(), getMatA(), getMatE(), getMatAI(), getMatAB(), getMatEN());
		// The cloud config is fetched only while not everything is unlocked, a network is up and
		// no promo has been stored yet; once loadConfig stores a promo, later launches skip the
		// download.
		if (!appConfig.isAllUnlocked() && isNetworkAvailable(MainActivity.this) && appConfig.getPromo()==null) {
			initCloudServices();
		}
		// Ads load only when neither the remove-ads nor the unlock-all SKU is owned; MobileAds is
		// initialised before the first ad request.
		if (!appConfig.isSkuUnlocked("sku_remove_ads") && !appConfig.isSkuUnlocked("sku_unlock_all")){
			MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

			loadNativeAd();
		}


		tempFile = new File(getFilesDir(), "tmp.png");
		// delete temp file if exists
		if (tempFile.exists()) {
			tempFile.delete();
			// getInstance returns this activity here, since onCreate set it just before.
			scanMediaFile(tempFile, MainActivity.getInstance());
		}
		// If any of the three is missing, all are requested on API 23 and up, and showSplash waits
		// for onRequestPermissionsResult; with all granted, the splash runs at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(permissions, REQUEST_PERMISSION_CODE);
			}
		} else {
			showSplash();
		}
		mGvPhoto = (GridView) findViewById(R.id.gv_photo);
		mLvAlbumList = (ListView) findViewById(R.id.lv_album_list);
		mTvAlbumName = (TextView) findViewById(R.id.tv_album_name);
		// Placeholder title; the MediaLoader callback replaces it with the first album's name.
		mTvAlbumName.setText("ALBUM");
		mImgvArrow = (ImageView) findViewById(R.id.imgv_arrow);

		mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Uri uri = Uri.fromFile(new File(((MediaItem) parent.getItemAtPosition(position)).getPath()));
				openCrop(uri);
			}
		});

		mLvAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Shows the picked album name, filters the grid right away, and closes the album
				// list 400 ms later; addAnim ignores its View argument, so null is fine there.
				String name = ((Album) parent.getItemAtPosition(position)).getName();
				mTvAlbumName.setText(name);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						addAnim(null);
					}
				}, 400);
				filterAlbum(name);
			}
		});
		// createFromAsset throws a RuntimeException if the font asset is missing, which would
		// abort initialize at this point.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");
		mTvAlbumName.setTypeface(face);
	}

	/**
	 * Click handler taking a View; it opens GalleryActivity only with storage access and otherwise
	 * offers the settings dialog.
	 */
	public void openGallery(View view) {
		if (permissionHelper.canReadStorage()) {
			startActivity(new Intent(getBaseContext(), GalleryActivity.class));

		} else {
			showPermissionDialog();
		}
	}

	public void openCamera(View view) {
		if (permissionHelper.canUseCamera()) {
			// delete temp file if exists
			if (tempFile.exists()) {
				tempFile.delete();
				scanMediaFile(tempFile, App.getAppContext());
			}
			// open camera and save to captureFile
			captureFile = new File(getStorageDir(), "captureImage.png");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// setFlags replaces every flag, leaving only the read grant for the camera app.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = FileProvider.getUriForFile(getApplicationContext(), "glitch.photo.video.maker.provider", captureFile);
			} else {
				uri = Uri.fromFile(captureFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			try {
				startActivityForResult(intent, CAMERA_REQUEST);
			} catch (Exception e) {
			}
		} else {
			showPermissionDialog();
		}

	}

	/**
	 * Does nothing unless a stored promo has a non-empty developer id; the id is appended to the
	 * store developer page URL.
	 */
	public void openMoreApp(View view) {
		if (appConfig.getPromo()!=null && appConfig.getPromo().getDeveloperId().length() > 0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=" + appConfig.getPromo().getDeveloperId()));
			startActivity(browserIntent);
		}
	}

	/**
	 * store_active_item selects the first store entry (index 0) in StoreActivity.
	 */
	public void openStore(View view) {
		Intent intent = new Intent(this, StoreActivity.class);
		intent.putExtra("store_active_item", 0);
		startActivity(intent);

	}

	/**
	 * Empty handler, so a view wired to it takes clicks without doing anything.
	 */
	public void doNothingOnClick(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// In the active state the native-ad container is hidden as well as the deactive panel; the
		// inactive branch leaves the ad container as it was.
		if (appConfig.isActive()) {
			mRlNativeAds.setVisibility(View.GONE);
			mLlActive.setVisibility(View.VISIBLE);
			mLlDeactive.setVisibility(View.GONE);
		} else {
			mLlActive.setVisibility(View.GONE);
			mLlDeactive.setVisibility(View.VISIBLE);
		}
		if (!photosLoaded) {
			if (permissionHelper.canReadStorage()) {
				loadPhotos();
			}
		}
	}

	/**
	 * The first press arms the flag and shows a toast; a second press within 1000 ms falls through
	 * to the default back handling and closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (backPressed) {
			super.onBackPressed();
			return;
		}

		this.backPressed = true;
		Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backPressed = false;
			}
		}, 1000);

	}

	/**
	 * The S3 client is built once per activity; createTransferUtility needs s3Client, so it must
	 * follow createCredentials. The config download runs on every call.
	 */
	public void initCloudServices() {
		// Initialize the SDK before executing any other operations,
		if (s3Client ==null) {
			createCredentials();
			createTransferUtility();
		}
		downloadConfig();
	}

	/**
	 * The region is fixed to US_EAST_1, which must be where the bucket lives.
	 */
	public void initS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
		// Create an S3 client
		s3Client = new AmazonS3Client(credentialsProvider);
		// Set the region of your S3 bucket
		s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
	}

	/**
	 * Needs decryptKey already set, because the pool id comes from decryptCognitoPoolId. The
	 * provider region must match the pool's region.
	 */
	public void createCredentials() {
		String COGNITO_POOL_ID = MainActivity.getInstance().decryptCognitoPoolId();
		CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
				getApplicationContext(),
				COGNITO_POOL_ID,
				Regions.US_EAST_1
		);
		this.initS3Client(credentialsProvider);
	}

	public void createTransferUtility() {
		transferUtility = new TransferUtility(s3Client, getApplicationContext());
	}

	/**
	 * Downloads the bucket object at the GlitchPhotoMaker/services path into config.json under the
	 * app's files directory, replacing any earlier copy; observeDownload handles completion.
	 */
	public void downloadConfig() {
		String file_name = "config.json";
		String path = "GlitchPhotoMaker/services/" + file_name;
		File localFile = new File(getFilesDir().getAbsolutePath(), file_name);
		TransferObserver downloadObserver = transferUtility.download(
				"your-s3-bucket",
				path,
				localFile);
		observeDownload(downloadObserver, localFile);
	}

	/**
	 * Only COMPLETED does anything, and only when the local file exists; failed, waiting and
	 * in-progress states and progress updates are ignored, and errors are only logged.
	 */
	public void observeDownload(TransferObserver downloadObserver, final File file) {
		// Attach a listener to the observer to get state update and progress notifications
		downloadObserver.setTransferListener(new TransferListener() {

			@Override
			public void onStateChanged(int id, TransferState state) {
				if (TransferState.COMPLETED == state) {
					if (file.exists()) {
						loadConfig(file);
					}
				} else if (TransferState.FAILED == state) {
				} else if (TransferState.IN_PROGRESS == state || TransferState.WAITING == state) {
				}
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

			}

			@Override
			public void onError(int id, Exception ex) {
				// Handle errors
				Log.e("error", "error");
			}

		});
	}

	/**
	 * The JSON is parsed into galleryData, and the first config entry, if any, replaces the stored
	 * promo. The prompt then depends on the stored promo, so one kept from an earlier run can
	 * still trigger it when this download had no entries.
	 */
	private void loadConfig(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			Gson gson = new Gson();
			galleryData = gson.fromJson(new InputStreamReader(is), ConfigResponse.class);
			// Only the first item becomes the promo, and an empty file or list leaves the stored
			// promo unchanged; so does a malformed one.
			if (galleryData != null && galleryData.getConfigs().size() > 0) {
				appConfig.setPromo(galleryData.getConfigs().get(0));
			}
		} catch (IOException | JsonParseException e) {
			e.printStackTrace();
		}
		if (appConfig.getPromo() != null) {
			String message;
			String packageName;
			// A non-empty package name points the prompt at that app; an empty one makes it an
			// update check for this app.
			if (appConfig.getPromo().getPackageName().length() > 0) {
				message = appConfig.getPromo().getMessage();
				packageName = appConfig.getPromo().getPackageName();
			} else {
				PackageInfo pInfo = null;
				try {
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The promo versionCode must be a decimal integer string, because this parseInt
				// sits outside the try. Example: promo "12" against installed 10 goes on to the
				// prompt, while installed 12 or higher returns with no dialog.
				if (Integer.parseInt(appConfig.getPromo().getVersionCode())<=pInfo.versionCode){
					return;
				}
				message = appConfig.getPromo().getMessage();
				packageName = getPackageName();
			}
			// The package name travels as the url parameter into showConfirmDialog and then
			// openPlayStore.
			showConfirmDialog("WARNING", message, packageName);
		}
	}

	/**
	 * Despite its name, url is used as a package name by openPlayStore. CANCEL only dismisses; OK
	 * dismisses and then opens the store page.
	 */
	public void showConfirmDialog(String title, String message, final String url) {
		CancelDialog cancelDialog = new CancelDialog(this);
		cancelDialog.setTitle(title);
		cancelDialog.setMessage(message);
		cancelDialog.setCancelButton("CANCEL", new ActionDialog.OnDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, int which, View dialogContent) {
				dialog.dismiss();
			}
		});
		cancelDialog.setOkButton("OK", new ActionDialog.OnDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, int which, View dialogContent) {
				dialog.dismiss();
				openPlayStore(url);
			}
		});
		cancelDialog.show();
	}

	/**
	 * Tries the market: scheme first; if no app handles it, ActivityNotFoundException leads to the
	 * https store page for the same package.
	 */
	public void openPlayStore(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * No active network gives null and so false; a connecting network already counts as available.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public void showSplash() {
		// When active, the splash hides and photos load at once; otherwise it waits about a second
		// and loads photos only if storage can be read.
		if (appConfig.isActive()) {
			mRlSplash.setVisibility(View.GONE);
			loadPhotos();
		} else {
			// Both the total time and the tick interval are 1000 ms, so onFinish runs after about
			// one second and onTick has no work.
			CountDownTimer splashTimer = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					mRlSplash.setVisibility(View.GONE);
					if (permissionHelper.canReadStorage()) {
						loadPhotos();
					}
				}
			};
			splashTimer.start();
		}
	}

	/**
	 * Each successful load clears and refills both lists and builds a new adapter; a failed load
	 * changes nothing and leaves photosLoaded false for onResume to retry.
	 */
	public void loadPhotos() {
		MediaLoader.loadMedia(this, new MediaLoadCallback() {
			@Override
			public void onMediaLoaded(List<MediaItem> photos, List<Album> albums) {
				Point size = new Point();
				getWindowManager().getDefaultDisplay().getSize(size);
				// Four columns separated by 3 px of spacing in all: a 1080 px wide screen gives
				// (1080 - 3) / 4 = 269 px per image.
				int imageWidth = (size.x - 3) / 4;

				allPhotos.clear();
				displayedPhotos.clear();

				allPhotos.addAll(photos);
				displayedPhotos.addAll(photos);

				photoAdapter = new PhotoAdapter(getApplicationContext(), R.layout.item_photo, displayedPhotos, imageWidth);
				mGvPhoto.setColumnWidth(imageWidth);
				mGvPhoto.setAdapter(photoAdapter);

				//setup album name
				mTvAlbumName.setText(albums.get(0).getName());
				//set album info list height
				int albumInfoListHeight;
				// Fewer than 7 albums size the list to fit them, so 3 albums with 56 px rows give
				// 168 px; 7 or more use the fixed maximum height and scroll.
				if (albums.size() < 7) {
					albumInfoListHeight = albums.size() * (int) getResources().getDimension(R.dimen.album_info_item_height);
				} else {
					albumInfoListHeight = (int) getResources().getDimension(R.dimen.album_info_list_max_height);
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLvAlbumList.getLayoutParams();
				params.height = albumInfoListHeight;
				// A negative bottom margin equal to the height offsets the list by its full
				// height, the same distance addAnim translates it.
				params.bottomMargin = -albumInfoListHeight;
				mLvAlbumList.setAdapter(new AlbumAdapter(MainActivity.this, R.layout.item_album_info_list, albums));
				photosLoaded = true;
			}

			@Override
			public void onLoadFailed() {
			}
		});
	}

	/**
	 * Runs only with storage access. Each call scales the arrow by arrowDirection and moves the
	 * list by arrowDirection times its height: the first call gives scaleY -1 and translationY
	 * minus the height, the next gives 1 and plus the height.
	 */
	public void addAnim(View view) {
		if (permissionHelper.canReadStorage()) {
			mImgvArrow.animate().scaleY(arrowDirection).start();
			mLvAlbumList.animate().translationY(arrowDirection * mLvAlbumList.getHeight()).withLayer();
			arrowDirection *= -1;
		} else {
			showPermissionDialog();
		}
	}

	/**
	 * The image Uri goes as the intent data; CropActivity reads it from there.
	 */
	public void openCrop(Uri imageUri) {
		Intent intent = new Intent(this, CropActivity.class);
		intent.setData(imageUri);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Opens the crop for any returned data Uri, whatever the result code.
			case GALLERY_REQUEST:
				if (data != null) {
					openCrop(data.getData());
				}
				break;
			case CAMERA_REQUEST:
				// Only a successful capture is handled: captureFile is copied into tempFile in
				// internal storage, deleted, and the copy goes to crop. Any failure is logged and
				// no crop opens.
				if (resultCode == Activity.RESULT_OK) {
					try {
						if (tempFile.exists()) {
							tempFile.delete();
							scanMediaFile(tempFile, MainActivity.getInstance());
						}
						try (InputStream inputStream = new FileInputStream(captureFile);
								FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
							copyStream(inputStream, fileOutputStream);
						}
						captureFile.delete();
						openCrop(Uri.fromFile(tempFile));
					} catch (Exception e) {
						Log.e("test", "Error while creating temp file", e);
					}

				}
				break;
		}
	}

	/**
	 * CANCEL closes the whole activity; App Setting leaves it open and shows the system settings
	 * page for this app.
	 */
	public void showPermissionDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
		dialogBuilder.setTitle(null);
		dialogBuilder.setMessage("Go to App Setting to get permission for continuing");
		dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialogBuilder.setPositiveButton("App Setting",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAppSettings(MainActivity.this);
					}
				});
		dialogBuilder.show();
	}

	public void openAppSettings(Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// NEW_TASK lets a non-activity context start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Uses a folder named after the app on mounted external storage, otherwise the app cache
	 * directory, and creates the folder if it is missing.
	 */
	private File getStorageDir() {
		File imageFolder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
		} else {
			imageFolder = getCacheDir();
		}
		if (!imageFolder.exists()) {
			imageFolder.mkdirs();
		}
		return imageFolder;
	}

	/**
	 * On load, the ad_unified layout is inflated and filled, and it replaces whatever
	 * fl_custom_ads held; failures are only logged, so the container keeps its previous contents.
	 */
	private void loadNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// OnUnifiedNativeAdLoadedListener implementation.
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_custom_ads);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
				populateNativeAd(unifiedNativeAd, adView);
				// Show the ad.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});
		VideoOptions videoOptions = new VideoOptions.Builder()
				.a(true)
				.build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();
		builder.withNativeAdOptions(adOptions);

		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Log the failure.
				Log.d("test", "test");
			}
		};
		AdLoader adLoader =  builder.withAdListener(adListener).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Every asset view is assigned from the inflated layout before setNativeAd registers the ad,
	 * so registration comes last. Optional assets are hidden when absent: the icon uses GONE, and
	 * the rest use INVISIBLE, which keeps their space.
	 */
	private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Set the media view.
		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.a());

		// Optional assets are shown only when present.
		if (nativeAd.c() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.c());
		}

		if (nativeAd.e() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.e());
		}

		if (nativeAd.d() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.d().a());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.i() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.i());
		}

		if (nativeAd.h() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.h());
		}

		if (nativeAd.g() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.g().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.f() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Register the native ad with its view.
		adView.setNativeAd(nativeAd);

	}

	/**
	 * Matching the all-photos label restores every photo; any other name keeps items whose bucket
	 * name equals it, and TextUtils.equals handles null bucket names. photoAdapter must already
	 * exist, so this needs a completed loadPhotos.
	 */
	private void filterAlbum(String name) {
		displayedPhotos.clear();
		if (getString(R.string.album_list_all_photos).equals(name)) {
			displayedPhotos.addAll(allPhotos);
		} else {
			for (MediaItem media : allPhotos) {
				if (TextUtils.equals(media.getBucketName(), name)) {
					displayedPhotos.add(media);
				}
			}
		}
		photoAdapter.notifyDataSetChanged();
	}
}
