// Stand-in for the Mobile Ads internal banner state that ads.d.b delegates to (the ad SDK is not
// served): it keeps the sizes, ad unit id and listener it is given.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class bus {
    private AdSize[] sizes;
    private String adUnitId;
    private AdListener listener;

    public void a(AdSize[] sizes) {
        this.sizes = sizes;
    }

    /** The first size set, or null. */
    public AdSize c() {
        return sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String e() {
        return adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public AdListener b() {
        return listener;
    }
}
