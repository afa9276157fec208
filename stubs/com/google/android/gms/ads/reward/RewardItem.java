// Stand-in for Google Mobile Ads' RewardItem (the ad SDK is not served).
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
