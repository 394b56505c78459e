package com.dorlator;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dorlator.admob.ads.AdmobInterstitialTest;
import com.dorlator.server.AdsChild;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Keeps the app's placements (name to waterfall) for every holder, and runs a placement's
 * waterfall on request.
 */
public class AdHolderOnline extends AdHolderOffline {
    private static final Map<String, Stack<AdsChild>> listAd = new HashMap<>();

    public AdHolderOnline(Activity activity) {
        super(activity);
    }

    /** Adds or replaces the given placements. */
    public void setListAd(Map<String, Stack<AdsChild>> list) {
        listAd.putAll(list);
    }

    /**
     * Runs a copy of the placement's waterfall, so the kept one stays whole for the next call. An
     * unknown placement has nothing to show, and the callback hears that the ad failed.
     */
    public void showAdsTotalOffline(String placement, LinearLayout layoutContainer, String textLoading,
            AdHolderCallback callback) {
        Stack<AdsChild> list = new Stack<>();
        if (listAd.containsKey(placement)) {
            list.addAll(listAd.get(placement));
        }
        showAds(list, layoutContainer, textLoading, callback);
    }

    /**
     * What the ad holders report. It is also an interstitial callback, so a holder can hand it to
     * AdmobInterstitialTest as it is.
     */
    public interface AdHolderCallback extends AdHolderOffline.AdHolderCallback, AdmobInterstitialTest.AdHolderCallback {
        @Override
        void onAdShow(String network, String slot);

        @Override
        void onAdFailToLoad(String message);

        @Override
        void onAdClose(String network);
    }
}
