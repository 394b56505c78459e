/*
 * Requests an Audience Network interstitial and shows it as soon as it loads, racing the load
 * against a 15-second timeout. The timer and both listener paths share isTimeOut and the handler.
 * Whichever side finishes first cancels or silences the other, so a late load is not shown and a
 * late error is not reported. When textLoading is non-empty, the inherited hideDialog is called on
 * timeout, on error and on dismissal.
 */
package com.dorlator.facebook.ads;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.dorlator.AdHolderOnline;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constants;
import com.dorlator.untils.DialogUntil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FBInterstitial extends DialogUntil {
    private InterstitialAd interstitialAd;
    private boolean isTimeOut = false;
    private Handler handler;
    public void showAds(Activity activity, AdsChild ads, String textLoading, AdHolderOnline.AdHolderCallback callback){
        AudienceNetworkAds.initialize(activity.getApplicationContext());
        String adsID = ads.getAdsID();
        // This is reset on every call so that a timeout from an earlier request does not block
        // this request's callbacks.
        isTimeOut = false;
        // The no-argument Handler binds to the calling thread's Looper, so showAds must run on a
        // thread that has one, and the timeout task runs on that thread.
        handler = new Handler();
        // This task fires after 15000 ms unless a load or an error removes it first. For example,
        // a load at 3 s shows the ad and removes this task, while a load at 16 s finds isTimeOut
        // set and is dropped.
        handler.postDelayed(() -> {
            isTimeOut = true;
            if(callback != null){
                callback.onAdFailToLoad("time_out");
            }
            if(!textLoading.equals("")){
                hideDialog();
            }
        }, 15000);
        interstitialAd = new InterstitialAd(activity.getApplicationContext(), adsID);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
              callback.onAdShow("FACEBOOK", "INTERSTITIAL");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if(!textLoading.equals("")){
                    hideDialog();
                }
                callback.onAdClose("FACEBOOK");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                String error = adError.getErrorMessage();
                if (error == null)
                    error = "";
                if(Constants.isDebugMode){
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
                // Once the timeout has reported time_out, a later error is shown only as a debug
                // toast, so the callback sees one failure per request.
                if(!isTimeOut){
                    if(!textLoading.equals("")){
                        hideDialog();
                    }
                    callback.onAdFailToLoad(error);
                    // Removes the pending timeout so that it cannot report a second failure after
                    // this error.
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if(!isTimeOut){
                    interstitialAd.show();
                    if(handler != null)
                        handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }
}
