// Stand-in for the Mobile Ads internal marker annotation on ads.d.b (the ad SDK is not served).
package com.google.android.gms.internal.ads;

public @interface qq {
}
