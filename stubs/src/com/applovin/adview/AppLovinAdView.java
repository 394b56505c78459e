// Stand-in for the AppLovin SDK (com.applovin), written from its callers in com.dorlator.applovin.ads.
// No ad network is reachable: every request answers "no fill" (error code 204).
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends RelativeLayout {
    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
    }

    /** No ad comes, and no load listener can be set here, so nothing is reported. */
    public void loadNextAd() {
    }

    /** Its events follow a displayed ad, which never comes. */
    public void setAdViewEventListener(AppLovinAdViewEventListener eventListener) {
    }
}
