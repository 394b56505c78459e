/*
 * Loads an Audience Network banner at the size named in the AdsChild config and, once it loads,
 * places it in the given container and reports the show through the callback. showAds initialises
 * the SDK, builds the AdView, attaches a listener and starts the request, and getAdsize turns the
 * config's size key into an SDK size. The isShow flag is shared across calls on one instance.
 */
package com.dorlator.facebook.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlator.AdHolderOnline;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class FBBanner {
    private AdView adView;
    private boolean isShow = false;

    public void showAds(Activity activity, LinearLayout container, AdsChild ads, AdHolderOnline.AdHolderCallback callback){
        AudienceNetworkAds.initialize(activity.getApplicationContext());
        String adID = ads.getAdsID();
        // The view is kept in a field because the listener adds this same AdView to the container
        // once the load completes.
        adView = new AdView(activity.getApplicationContext(), adID, getAdsize(ads.getAdSize()));
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                String error = adError.getErrorMessage();
                if (error == null)
                    error = "";
                if(Constants.isDebugMode){
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
                callback.onAdFailToLoad(error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // isShow is set on the first load and is not cleared anywhere in this class, so
                // only the first load on this instance is placed and reported, and later loads are
                // ignored.
                if(!isShow){
                    isShow = true;
                    if(container != null){
                        container.removeAllViews();
                        container.addView(adView);
                        callback.onAdShow("FACEBOOK", "BANNER");
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        adView.setAdListener(adListener);

// For an ad placed on an activity, client code calls loadAd on the ad view.
        adView.loadAd();
    }
    /**
     * Maps a size key to an SDK size. For example, "BANNER_90" gives BANNER_HEIGHT_90, and any
     * unknown key falls back to BANNER_HEIGHT_50. The key must be non-null because equals is
     * called on it.
     */
    private AdSize getAdsize(String adsize){
        if(adsize.equals("BANNER_50"))
         return  AdSize.BANNER_HEIGHT_50;
        if(adsize.equals("BANNER_90"))
            return AdSize.BANNER_HEIGHT_90;
        if(adsize.equals("RECTANGLE_HEIGHT_250"))
            return AdSize.RECTANGLE_HEIGHT_250;
        else return AdSize.BANNER_HEIGHT_50;
    }
}
