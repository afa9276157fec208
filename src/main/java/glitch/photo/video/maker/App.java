/*
 * Application subclass that, on creation, saves the application context in a static field, starts
 * ActiveAndroid and chooses a storage directory. The static getters return null until onCreate has
 * run.
 */
package glitch.photo.video.maker;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.activeandroid.ActiveAndroid;

import java.io.File;

public class App extends Application {

    /**
     * Shared by every caller of getStorageDir and set only by initStorageDir.
     */
    private static File storageDir;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        ActiveAndroid.initialize(this);

        initStorageDir();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Releases the ActiveAndroid setup started in onCreate.
        ActiveAndroid.dispose();
    }

    public void initStorageDir() {
        // When external storage is mounted, uses a folder named after the app_name string at the
        // external storage root; otherwise it falls back to the app's private cache directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            storageDir = new File(
                    Environment.getExternalStorageDirectory(),
                    getResources().getString(R.string.app_name));
        else
            storageDir = getCacheDir();
        // Creates the directory, along with any missing parent folders, the first time it is
        // absent.
        if (!storageDir.exists()) storageDir.mkdirs();
    }

    public static File getStorageDir() {
        return storageDir;
    }
}
