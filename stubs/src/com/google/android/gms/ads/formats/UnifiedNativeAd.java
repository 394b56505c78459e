// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), written from
// its callers in com.dorlator.admob. No ad network is reachable: every request answers "no fill".
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
