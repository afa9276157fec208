// Stand-in for the Mobile Ads internal type that ll holds (the ad SDK is not served); nothing is called on it.
package com.google.android.gms.internal.ads;

public interface bul {
}
