/*
 * Loads a full-screen AppLovin ad for the zone ID in an AdsChild, shows it at once, and reports
 * show, close and load failure through an AdHolderCallback. showAds stores a new dialog in a field
 * and asks the SDK's ad service for the next ad in the zone. The load listener renders the ad on
 * that dialog, and the dialog's display listener reports appearance and hiding. getErrorCode turns
 * numeric load errors into names for the failure callback.
 */
package com.dorlator.applovin.ads;

import android.app.Activity;

import com.dorlator.AdHolderOnline;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.DialogUntil;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class ApplovinInterstitial extends DialogUntil {
    /**
     * Each showAds call overwrites this field, and the load listener reads it only when an ad
     * arrives. The ad is therefore rendered on whichever dialog the latest call created.
     */
    private AppLovinInterstitialAdDialog interstitialAd;
    public void showAds(final Activity activity, final AdsChild adsChild, final String textLoading, final AdHolderOnline.AdHolderCallback callback) {
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity.getApplicationContext()), activity.getApplicationContext());
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(adsChild.getAdsID(), new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The ad is shown straight from the load callback, so there is no separate preload
                // step to call first.
                interstitialAd.showAndRender(appLovinAd);
            }

            @Override
            public void failedToReceiveAd(int i) {
                // An unlisted code yields null, which becomes an empty string, so the callback
                // never receives null. For example, 204 passes "NO_FILL" and 12345 passes "".
                String ercode = getErrorCode(i);
                if (ercode == null)
                    ercode = "";
                callback.onAdFailToLoad(ercode);
            }
        });
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                callback.onAdShow("APPLOVIN","INTERSTITIAL");

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // textLoading must not be null, since equals is called on it. An empty text means
                // there is no loading dialog to hide.
                if (!textLoading.equals(""))
                    hideDialog();
                callback.onAdClose("APPLOVIN");
            }
        });
        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

            }
        });

    }



    /**
     * Maps a numeric SDK load error to a name through a fixed switch and returns null for any code
     * without a case. For example, -7 returns "INVALID_ZONE".
     */
    static String getErrorCode(int errorCode) {
        String error = null;

        switch (errorCode) {
            case 204:
                error = "NO_FILL";
                break;
            case -103:
                error = "NO_NETWORK";
                break;
            case -102:
                error = "FETCH_AD_TIMEOUT";
                break;
            case -8:
                error = "INVALID_AD_TOKEN";
                break;
            case -7:
                error = "INVALID_ZONE";
                break;
            case -6:
                error = "UNABLE_TO_RENDER_AD";
                break;
            case -1:
                error = "UNSPECIFIED_ERROR";
                break;
            case -22:
                error = "SDK_DISABLED";
                break;
            case -201:
                error = "UNABLE_TO_PRECACHE_IMAGE_RESOURCES";
                break;
            case -202:
                error = "UNABLE_TO_PRECACHE_VIDEO_RESOURCES";
                break;
            case -200:
                error = "UNABLE_TO_PRECACHE_RESOURCES";
                break;
            case -300:
                error = "INCENTIVIZED_NO_AD_PRELOADED";
                break;
            case -400:
                error = "INCENTIVIZED_UNKNOWN_SERVER_ERROR";
                break;
            case -500:
                error = "INCENTIVIZED_SERVER_TIMEOUT";
                break;
            case -600:
                error = "INCENTIVIZED_USER_CLOSED_VIDEO";
                break;
            case -700:
                error = "UNABLE_TO_PREPARE_NATIVE_AD";
                break;
            case -702:
                error = "NATIVE_AD_IMPRESSION_ALREADY_TRACKED";
                break;
            case -800:
                error = "INVALID_RESPONSE";
                break;
            case -900:
                error = "INVALID_URL";
                break;
        }

        return error;
    }

}
