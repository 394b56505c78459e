/*
 * Adapts a network holder's callbacks to the offline chain and labels shown and closed ads as
 * FACEBOOK. A failed load resumes AdHolderOffline.holderAds with the stored stack, container and
 * loading text, so the next entry is tried, while an off signal is dropped.
 */
package com.dorlator;

import android.widget.LinearLayout;

import java.util.Stack;

class FacebookAdCallback implements AdHolderOnline.AdHolderCallback {
    final AdHolderOffline adHolderOffline;
    final AdHolderOffline.AdHolderCallback callback;
    final LinearLayout layoutContainer;
    /**
     * A raw Stack, passed back unchanged to holderAds, which pops AdsChild entries from it.
     */
    final Stack list;
    final String textLoading;

    FacebookAdCallback(AdHolderOffline adHolderOffline, AdHolderOffline.AdHolderCallback callback,
            Stack list, LinearLayout layoutContainer, String textLoading) {
        this.adHolderOffline = adHolderOffline;
        this.callback = callback;
        this.list = list;
        this.layoutContainer = layoutContainer;
        this.textLoading = textLoading;
    }

    @Override
    public void onAdShow(String network, String slot) {
        this.callback.onAdShow("FACEBOOK", slot);
    }

    @Override
    public void onAdFailToLoad(String message) {
        this.adHolderOffline.holderAds(this.list, this.layoutContainer, this.textLoading, this.callback);
    }

    @Override
    public void onAdClose(String network) {
        this.callback.onAdClose("FACEBOOK");
    }

    @Override
    public void onAdOff() {
    }
}
