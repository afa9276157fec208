/*
 * Each file in the -Dphotos folder becomes one media-store row: its folder name, its absolute path
 * and a count from 1 as a string. The rows are handed to MediaLoaderTest.giveMediaStore before
 * launch. The launcher activity is found from the package manager's launch intent for the app's
 * own package. It is built with that intent, and the main looper's clock is run forward three
 * seconds. The decor view is then measured and laid out at a fixed 1080x1920 and drawn into a
 * bitmap. Native graphics mode makes that drawing reach real pixels.
 */
package glitch.photo.video.maker.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import glitch.photo.video.maker.media.MediaLoaderTest;

/**
 * The host's part of starting the app (README, "Starting the app"): Robolectric stands in for the
 * device. It grants the permissions the app asks for, gives the media store the photos of the
 * folder named by -Dphotos (if any), launches the manifest's launcher activity, lets it settle,
 * prints the texts on screen and writes the window to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String photos = System.getProperty("photos", "");
        // No property means no photos; listFiles returns null when the path is not a directory,
        // which also leaves zero rows.
        File[] files = photos.isEmpty() ? new File[0] : new File(photos).listFiles();
        Object[][] rows = new Object[files == null ? 0 : files.length][];
        for (int i = 0; i < rows.length; i++) {
            // The third column numbers the rows 1, 2, 3 in listing order.
            rows[i] = new Object[]{files[i].getParentFile().getName(), files[i].getAbsolutePath(), String.valueOf(i + 1)};
        }
        MediaLoaderTest.giveMediaStore(rows);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class named by the launch intent is loaded and checked to be an Activity; a
        // non-Activity would throw here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the fake clock, so delayed messages such as splash timers run before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " ==");
        printTexts(root);
        // Exact measure specs fix the screenshot size, whatever display size Robolectric
        // configures.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory the tests run in.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its
     * children. It prints each non-empty TextView text, which includes Button and other TextView
     * subclasses.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
