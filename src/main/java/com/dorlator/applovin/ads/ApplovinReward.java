/*
 * Preloads an AppLovin rewarded ad for the zone ID in an AdsChild and shows it as soon as the
 * preload succeeds. Results reach the AdHolderCallback through the reward listener: a verified
 * reward counts as a show, while rejection, decline and validation failure each count as a failure
 * with a fixed reason text. Every outcome that reaches the callback first hides the loading dialog
 * when textLoading is not empty.
 */
package com.dorlator.applovin.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dorlator.AdHolderOnline;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.DialogUntil;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class ApplovinReward extends DialogUntil {

    public void showAds(final Activity activity, final LinearLayout layoutContainer, final AdsChild adsChild, final String textLoading,final AdHolderOnline.AdHolderCallback callback){
        // A new incentivized interstitial is built on each call and kept local, so every showAds
        // call preloads and shows its own ad.
        AppLovinIncentivizedInterstitial rewardedAd = AppLovinIncentivizedInterstitial
                .create(adsChild.getAdsID(),AppLovinSdk.getInstance(activity.getApplicationContext()));
        rewardedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The listeners are created only after the ad has arrived, because they are handed
                // straight to show rather than set before the load.
                AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

                        // textLoading must not be null. An empty string means no dialog was
                        // requested, so none is hidden.
                        if (!textLoading.equals(""))
                            hideDialog();
                        // onAdShow fires when the reward is verified, not when the ad appears,
                        // because the display listener below does nothing.
                        callback.onAdShow("APPLOVIN","REWARD");

                    }

                    // Over quota calls nothing, so neither the dialog nor the callback hears of it.
                    @Override
                    public void userOverQuota(AppLovinAd appLovinAd, Map map) {

                    }

                    @Override
                    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                        if (!textLoading.equals(""))
                            hideDialog();
                        callback.onAdFailToLoad("userRewardRejected");
                    }

                    @Override
                    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                        if (!textLoading.equals(""))
                            hideDialog();
                        callback.onAdFailToLoad("userDeclinedToViewAd");
                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                        // The numeric validation error i is dropped, and only the fixed reason
                        // text goes to the callback.
                        if (!textLoading.equals(""))
                            hideDialog();
                        callback.onAdFailToLoad("validationRequestFailed");
                    }
                };
                AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

                    }
                };

                AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                    }
                };
                // The ad is shown with the application context rather than the activity.
                rewardedAd.show(activity.getApplicationContext(),rewardListener,videoListener,displayListener);
            }

            @Override
            public void failedToReceiveAd(int i) {
                if (!textLoading.equals(""))
                    hideDialog();
                // A preload failure passes the raw code as text, so -103 becomes "-103".
                callback.onAdFailToLoad(String.valueOf(i));
            }
        });

    }




}
