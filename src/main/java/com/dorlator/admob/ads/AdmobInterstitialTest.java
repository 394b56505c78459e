package com.dorlator.admob.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.dorlator.untils.DialogUntil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an AdMob interstitial and shows it as soon as it is ready, racing a timeout. The caller
 * hears exactly one of: the ad failed, the timeout passed ("time_out"), or the ad showed and later
 * closed. Once the lifecycle is destroyed, nothing more is reported.
 */
public class AdmobInterstitialTest extends DialogUntil {
    private boolean isFinished = false;

    public void showAdsTimeOut(Activity activity, String adId, String textLoading, AdHolderCallback callback,
            Lifecycle lifecycle, int timeOut) {
        if (!textLoading.equals("")) {
            showDialog(activity, textLoading);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable giveUp = () -> fail(textLoading, callback, "time_out");
        handler.postDelayed(giveUp, timeOut);
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && !isFinished) {
                isFinished = true;
                handler.removeCallbacks(giveUp);
                if (!textLoading.equals("")) {
                    hideDialog();
                }
            }
        });
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!isFinished) {
                    handler.removeCallbacks(giveUp);
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                handler.removeCallbacks(giveUp);
                fail(textLoading, callback, String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                if (!isFinished) {
                    callback.onAdShow("GOOGLE", "INTERSTITIAL");
                }
            }

            @Override
            public void onAdClosed() {
                if (!isFinished) {
                    isFinished = true;
                    if (!textLoading.equals("")) {
                        hideDialog();
                    }
                    callback.onAdClose("GOOGLE");
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void fail(String textLoading, AdHolderCallback callback, String message) {
        if (!isFinished) {
            isFinished = true;
            if (!textLoading.equals("")) {
                hideDialog();
            }
            callback.onAdFailToLoad(message);
        }
    }

    /**
     * Callers override either the forms that name the network and message or the bare forms; the
     * former pass on to the latter, so both hear the outcome.
     */
    public interface AdHolderCallback {
        default void onAdShow() {
        }

        default void onAdClose() {
        }

        default void onAdFailToLoad() {
        }

        default void onAdShow(String network, String adType) {
            onAdShow();
        }

        default void onAdClose(String network) {
            onAdClose();
        }

        default void onAdFailToLoad(String message) {
            onAdFailToLoad();
        }
    }
}
