// Stand-in for the Mobile Ads reward type that the obfuscated listener d takes (the ad SDK is not served).
package com.google.android.gms.ads.reward;

public interface b {
}
