// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), written from
// its callers in com.dorlator.admob. No ad network is reachable: every request answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener listener = adListener;
        AdRequest.postNoFill(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
