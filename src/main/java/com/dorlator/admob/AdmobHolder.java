/*
 * Dispatches one waterfall entry to the AdMob request that matches its ad type, and turns each SDK
 * outcome into a call on the AdHolderOnline callback, which the waterfall uses to stop or move on.
 * Interstitials go to a fresh AdmobInterstitialTest tied to the activity's lifecycle. Native ads
 * are loaded with AdLoader and drawn by inflateNative. Rewarded videos are shown as soon as they
 * load. The loading dialog is DialogUntil's single static dialog, so the rewarded path can close a
 * dialog it never opened.
 */
package com.dorlator.admob;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.dorlator.AdHolderOnline;
import com.dorlator.R;
import com.dorlator.admob.ads.AdmobInterstitialTest;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.AdDef;
import com.dorlator.untils.DialogUntil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Shows one AdMob entry of a waterfall: an interstitial, a native ad drawn into the container, or
 * a rewarded video. Any other ad type fails at once, so the waterfall moves on.
 */
public class AdmobHolder extends DialogUntil {
    /**
     * This is in milliseconds, so the interstitial gets 15 seconds to load before
     * AdmobInterstitialTest reports "time_out".
     */
    private static final int INTERSTITIAL_TIME_OUT = 15000;

    /**
     * For the interstitial case the activity must also be a LifecycleOwner, or the cast throws.
     * textLoading must not be null, since the interstitial and rewarded paths call equals on it.
     */
    public void controlAds(Activity activity, LinearLayout layoutContainer, AdsChild adsChild, String textLoading,
            AdHolderOnline.AdHolderCallback callback) {
        switch (adsChild.getAdType()) {
            case AdDef.GOOGLE_AD_TYPE.INTERSTITIAL:
                // A new instance is made for each request, because its finished flag belongs to
                // one request only.
                new AdmobInterstitialTest().showAdsTimeOut(activity, adsChild.getAdsID(), textLoading, callback,
                        ((LifecycleOwner) activity).getLifecycle(), INTERSTITIAL_TIME_OUT);
                break;
            case AdDef.GOOGLE_AD_TYPE.NATIVE:
                showNative(activity, layoutContainer, adsChild, callback);
                break;
            case AdDef.GOOGLE_AD_TYPE.REWARD_VIDEO:
                showReward(activity, adsChild, textLoading, callback);
                break;
            default:
                // This failure is reported before controlAds returns, unlike the SDK outcomes,
                // which arrive later.
                callback.onAdFailToLoad("UNSUPPORTED_AD_TYPE");
        }
    }

    private void showNative(Activity activity, LinearLayout layoutContainer, AdsChild adsChild,
            AdHolderOnline.AdHolderCallback callback) {
        new AdLoader.Builder(activity, adsChild.getAdsID())
                .forUnifiedNativeAd(nativeAd -> {
                    // Without a container the ad is loaded but not drawn.
                    if (layoutContainer != null) {
                        layoutContainer.removeAllViews();
                        // removeAllViews runs first, so the container holds one ad at a time, the
                        // newest.
                        layoutContainer.addView(inflateNative(activity, nativeAd, adsChild));
                    }
                    // This is reported whether or not the ad was drawn.
                    callback.onAdShow("GOOGLE", "NATIVE");
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The SDK's integer code is passed on as text.
                        callback.onAdFailToLoad(String.valueOf(errorCode));
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private UnifiedNativeAdView inflateNative(Activity activity, UnifiedNativeAd nativeAd, AdsChild adsChild) {
        // Inflating with a null root returns the layout's own root, which must be a
        // UnifiedNativeAdView for this cast to hold.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity)
                .inflate(R.layout.ads_admob_native, null, false);
        TextView headline = adView.findViewById(R.id.ads_native_headline);
        TextView body = adView.findViewById(R.id.ads_native_body);
        Button callToAction = adView.findViewById(R.id.ads_native_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        // The asset views are registered before setNativeAd hands the ad to the view.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        // Hex digits without '#'; the layout's own background stays when none is given.
        if (adsChild.getBackgroundColor() != null && !adsChild.getBackgroundColor().equals("")) {
            // Color.parseColor throws on digits it cannot read; "FF0000" becomes "#FF0000", which
            // is red.
            adView.setBackgroundColor(Color.parseColor("#" + adsChild.getBackgroundColor()));
        }
        return adView;
    }

    /** The caller hears onAdShow once the user has earned the reward, as with the other networks. */
    private void showReward(Activity activity, AdsChild adsChild, String textLoading,
            AdHolderOnline.AdHolderCallback callback) {
        // A fresh RewardedAd is made per call, and it is shown once, from its own load callback.
        RewardedAd rewardedAd = new RewardedAd(activity, adsChild.getAdsID());
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if (!textLoading.equals("")) {
                    // The dialog is closed before show, so the video does not open under the
                    // loading dialog.
                    hideDialog();
                }
                rewardedAd.show(activity, new RewardedAdCallback() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        // This fires only when the reward is earned, so a video closed early gives
                        // onAdClose without onAdShow.
                        callback.onAdShow("GOOGLE", "REWARD_VIDEO");
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        callback.onAdClose("GOOGLE");
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                        // A load that succeeded but could not show ends the same way as a failed
                        // load.
                        callback.onAdFailToLoad(String.valueOf(errorCode));
                    }
                });
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                callback.onAdFailToLoad(String.valueOf(errorCode));
            }
        });
    }
}
