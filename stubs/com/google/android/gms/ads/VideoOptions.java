// Stand-in for Google Mobile Ads' VideoOptions (the ad SDK is not served): the test ads have no video, so options are ignored.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {
        /** Start muted or not. */
        public Builder a(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
