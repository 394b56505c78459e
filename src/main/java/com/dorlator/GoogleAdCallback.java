/*
 * Adapts a network holder's callbacks to the offline chain and reports shown and closed ads under
 * GOOGLE, whatever network name it receives. A failed load resumes AdHolderOffline.holderAds with
 * the stored stack, so the next entry is tried, and an off signal is passed on to the caller.
 */
package com.dorlator;

import android.util.Log;
import android.widget.LinearLayout;

import java.util.Stack;

class GoogleAdCallback implements AdHolderOnline.AdHolderCallback {
    final AdHolderOffline adHolderOffline;
    final AdHolderOffline.AdHolderCallback callback;
    final LinearLayout layoutContainer;
    final Stack list;
    final String textLoading;

    GoogleAdCallback(AdHolderOffline adHolderOffline, AdHolderOffline.AdHolderCallback callback,
            Stack list, LinearLayout layoutContainer, String textLoading) {
        this.adHolderOffline = adHolderOffline;
        this.callback = callback;
        this.list = list;
        this.layoutContainer = layoutContainer;
        this.textLoading = textLoading;
    }

    @Override
    public void onAdShow(String network, String slot) {
        // Logs the network and slot as they arrive, before the network is relabelled.
        Log.d("dsk1", "onAdShow: " + network + " - " + slot);
        this.callback.onAdShow("GOOGLE", slot);
    }

    @Override
    public void onAdFailToLoad(String message) {
        this.adHolderOffline.holderAds(this.list, this.layoutContainer, this.textLoading, this.callback);
    }

    @Override
    public void onAdClose(String network) {
        this.callback.onAdClose("GOOGLE");
    }

    @Override
    public void onAdOff() {
        this.callback.onAdOff();
    }
}
