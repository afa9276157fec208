// Stand-in for the Mobile Ads internal logger (the ad SDK is not served).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class aau {

    private aau() {
    }

    /** Logs an error with its cause. */
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
