// Stand-in for Google Mobile Ads' AdListener (the ad SDK is not served); callbacks as the app overrides them.
package com.google.android.gms.ads;

/**
 * Ad events, all empty by default; the stand-ins call them on the main thread.
 */
public abstract class AdListener {

    /** An ad loaded. */
    public void a() {
    }

    /** An ad opened an overlay; the stand-ins open none, so never called. */
    public void b() {
    }

    /** An ad's overlay closed. */
    public void c() {
    }

    /** A load failed; the stand-ins never fail. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
