// Stand-in for the AppLovin SDK (com.applovin), written from its callers in com.dorlator.applovin.ads.
// No ad network is reachable: every request answers "no fill" (error code 204).
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends RelativeLayout {
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    /** No ad comes: the load listener, if one is set, hears "no fill". */
    public void loadNextAd() {
        if (adLoadListener != null) {
            AppLovinSdk.postNoFill(adLoadListener);
        }
    }

    /** Its events follow a displayed ad, which never comes. */
    public void setAdViewEventListener(AppLovinAdViewEventListener eventListener) {
    }
}
