/*
 * Loads one banner from the AppLovin SDK for the zone ID held by an AdsChild and reports load,
 * display failure and close events through an AdHolderCallback. The view is built and given a
 * generated ID, a load listener is attached, the load is started, and then the event listener is
 * added. The view only enters the container once an ad arrives.
 */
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
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/**
 * Creates a banner for the zone in adsChild and reports its events to callback; the view joins
 * layoutContainer once the ad is received.
 */
public class ApplovinBanner {

    public void showAds(final Activity activity, LinearLayout layoutContainer, AdsChild adsChild, AdHolderOnline.AdHolderCallback callback) {
        // The view is tied to the application context rather than the activity, and its zone comes
        // from adsChild.getAdsID().
        final AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, adsChild.getAdsID(),activity.getApplicationContext());
        adView.setId(ViewCompat.generateViewId());
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                callback.onAdShow("APPLOVIN","BANNER");
                // Clearing first leaves the banner as the container's only child, so reusing the
                // container for another call never stacks banners.
                layoutContainer.removeAllViews();
                layoutContainer.addView(adView);
            }

            @Override
            public void failedToReceiveAd(int i) {
                // The load error reaches the callback as its raw number in text, so 204 becomes
                // "204". The interstitial path maps codes to names instead.
                callback.onAdFailToLoad(String.valueOf(i));
            }
        });
        adView.loadNextAd();
        adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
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
                // A display failure reaches the callback as a failure, with the error code name.
                callback.onAdFailToLoad(appLovinAdViewDisplayErrorCode.name());
            }
        });

    }
}
