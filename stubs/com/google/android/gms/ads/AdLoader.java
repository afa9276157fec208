// Stand-in for Google Mobile Ads' AdLoader (the ad SDK is not served): like test mode, a load
// delivers a native ad with a headline, a body and a call to action.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private final String adUnitId;

    private AdLoader(Builder builder) {
        this.listener = builder.listener;
        this.adUnitId = builder.adUnitId;
    }

    /** Delivers the ad on the main thread. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test Ad", "Test ad for " + adUnitId, "Open"));
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The test ad has no video, so the options are ignored. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /** The test ad never fails to load, so the listener is not called. */
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
