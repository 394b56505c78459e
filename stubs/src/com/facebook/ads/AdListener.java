// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written from its callers in
// com.dorlator.facebook.ads. No ad network is reachable: every request answers "no fill".
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
