package com.dorlator.applovin.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.dorlator.AdHolderOnline;
import com.dorlator.server.AdsChild;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;

/**
 * Creates a banner for the zone in adsChild and reports its events to callback; the view joins
 * layoutContainer only once adOpenedFullscreen fires.
 */
public class ApplovinBanner {

    public void showAds(final Activity activity, LinearLayout layoutContainer, AdsChild adsChild, AdHolderOnline.AdHolderCallback callback) {
        final AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, adsChild.getAdsID(),activity.getApplicationContext());
        adView.setId(ViewCompat.generateViewId());
        adView.loadNextAd();
        adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                callback.onAdShow("APPLOVIN","BANNER");
                // Clearing first leaves the container holding just this ad view.
                layoutContainer.removeAllViews();
                layoutContainer.addView(appLovinAdView);
            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                callback.onAdClose("APPLOVIN");
            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                // A display failure reaches the callback as a close, labelled with the error code
                // name instead of "APPLOVIN".
                callback.onAdClose(appLovinAdViewDisplayErrorCode.name());
            }
        });

    }
}
