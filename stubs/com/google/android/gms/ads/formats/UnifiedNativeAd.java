// Stand-in for Google Mobile Ads' UnifiedNativeAd (the ad SDK is not served): a test ad with a
// headline, a body and a call to action and no other assets.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public final class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    /** Headline. */
    public String a() {
        return headline;
    }

    /** Body. */
    public String c() {
        return body;
    }

    /** App icon: none. */
    public Image d() {
        return null;
    }

    /** Call to action. */
    public String e() {
        return callToAction;
    }

    /** Advertiser: none. */
    public String f() {
        return null;
    }

    /** Star rating: none. */
    public Double g() {
        return null;
    }

    /** Store: none. */
    public String h() {
        return null;
    }

    /** Price: none. */
    public String i() {
        return null;
    }

    /** An image asset. */
    public abstract static class Image {
        public abstract Drawable a();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
