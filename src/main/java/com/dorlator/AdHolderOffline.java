/*
 * Shows one ad from a stack of ad entries, falling through to the next entry whenever one fails.
 * showAds can open a loading dialog and checks connectivity before calling holderAds. holderAds
 * pops the top entry and hands it to distributeAds, which picks a path by the entry's network
 * string. Each path's failure callback re-enters holderAds with the same stack, so entries are
 * used up as they are tried. The chain ends at the first ad that shows, with NOTHING_TO_SHOW once
 * the stack is empty, or with the connectivity failure message.
 */
package com.dorlator;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.dorlator.admob.AdmobHolder;
import com.dorlator.cross.CrossHolder;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.CheckInternetConnection;
import com.dorlator.untils.Constants;
import com.dorlator.untils.DialogUntil;

import java.util.Stack;

public class AdHolderOffline extends DialogUntil {
    /**
     * Used as the context for the dialog, the connectivity check and each network holder.
     */
    private Activity activity;
    /**
     * Writes a static flag, so it affects every instance and anything else that reads
     * Constants.isDebugMode.
     */
    public void setDebugMode(boolean debugMode) {
        Constants.isDebugMode = debugMode;
    }

    public AdHolderOffline(Activity activity) {
        this.activity = activity;
    }

    /**
     * textLoading must not be null, since equals is called on it, and an empty string means no
     * loading dialog is shown at any step; list is popped in place, so the caller's stack loses
     * every entry that is tried.
     */
    public void showAds(final Stack<AdsChild> list, final LinearLayout layoutContainer, final String textLoading,
            final AdHolderCallback callback) {
        if (!textLoading.equals("")) {
            showDialog(activity, textLoading);
        }
        CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
        // Ads are tried only after connectivity is confirmed, and on disconnection the dialog
        // opened above is closed before the failure is reported.
        checkInternetConnection.runToCheckInternet(activity, new CheckInternetConnection.InternetCallback() {
            @Override
            public void onInernetAvailable() {
                holderAds(list, layoutContainer, textLoading, callback);
            }

            @Override
            public void onInternetDisconnected(String message) {
                if (!textLoading.equals("")) {
                    hideDialog();
                }
                callback.onAdFailToLoad(message);
            }
        });
    }

    final void holderAds(Stack<AdsChild> list, LinearLayout layoutContainer, String textLoading,
            AdHolderCallback callback) {
        // Stack.pop takes the most recently pushed entry, so pushing A then B tries B first, and
        // tries A only if B fails.
        if (!list.empty()) {
            AdsChild adsChild = list.pop();
            distributeAds(adsChild, list, layoutContainer, textLoading, callback);
        } else {
            // Reached once every entry has failed or been skipped, and also when the stack starts
            // out empty.
            if (!textLoading.equals("")) {
                hideDialog();
            }
            callback.onAdFailToLoad("NOTHING_TO_SHOW");
        }
    }

    private void distributeAds(AdsChild adsChild, Stack<AdsChild> list, LinearLayout layoutContainer,
            String textLoading, AdHolderCallback callback) {
        // Network names are matched case-sensitively with equals, so getNetwork must not return
        // null.
        if (adsChild.getNetwork().equals("GOOGLE")) {
            showAdGoogle(adsChild, list, layoutContainer, textLoading, callback);
        } else if (adsChild.getNetwork().equals("APPLOVIN")) {
            // AppLovin entries are not handled here: the next entry is tried.
            holderAds(list, layoutContainer, textLoading, callback);
        } else if (adsChild.getNetwork().equals("CROSS")) {
            showAdCross(adsChild, list, layoutContainer, textLoading, callback);
        } else {
            // Unknown networks are skipped in the same way, by a direct recursive call, so a long
            // run of skipped entries deepens the call stack.
            holderAds(list, layoutContainer, textLoading, callback);
        }
    }

    private void showAdCross(final AdsChild adsChild, final Stack<AdsChild> list,
            final LinearLayout layoutContainer, final String textLoading, final AdHolderCallback callback) {
        // The cross path opens the dialog again here and closes it only when the cross ad reports
        // that it is shown.
        if (!textLoading.equals("")) {
            showDialog(activity, textLoading);
        }
        CrossHolder crossHolder = new CrossHolder();
        crossHolder.controlAds(activity, layoutContainer, adsChild, new AdHolderOnline.AdHolderCallback() {
            @Override
            public void onAdShow(String network, String slot) {
                if (!textLoading.equals("")) {
                    hideDialog();
                }
                // Reported as CROSS whatever network name CrossHolder passes in.
                callback.onAdShow("CROSS", slot);
            }

            @Override
            public void onAdFailToLoad(String message) {
                // A failure moves on to the next entry in the same stack instead of being reported
                // to the caller.
                holderAds(list, layoutContainer, textLoading, callback);
            }

            @Override
            public void onAdClose(String network) {
                callback.onAdClose("CROSS");
            }

            // An off signal from the cross path is not forwarded to the caller.
            @Override
            public void onAdOff() {
            }
        });
    }

    private void showAdGoogle(final AdsChild adsChild, final Stack<AdsChild> list,
            final LinearLayout layoutContainer, final String textLoading, final AdHolderCallback callback) {
        Log.d("dsk1", "showAdGoogle: ");
        AdmobHolder admobHolder = new AdmobHolder();
        // textLoading is handed on to AdmobHolder, and unlike the cross path no dialog is opened
        // or closed here.
        admobHolder.controlAds(activity, layoutContainer, adsChild, textLoading,
                new AdHolderOnline.AdHolderCallback() {
            @Override
            public void onAdShow(String network, String slot) {
                Log.d("dsk1", "onAdShow: " + network + " - " + slot);
                callback.onAdShow("GOOGLE", slot);
            }

            @Override
            public void onAdFailToLoad(String message) {
                holderAds(list, layoutContainer, textLoading, callback);
            }

            @Override
            public void onAdClose(String network) {
                callback.onAdClose("GOOGLE");
            }

            // Unlike the cross path, an off signal is passed through to the caller.
            @Override
            public void onAdOff() {
                callback.onAdOff();
            }
        });
    }

    /**
     * Results of the whole fallback chain: this class reports the network as GOOGLE or CROSS, and
     * onAdFailToLoad carries either the connectivity message or NOTHING_TO_SHOW.
     */
    public interface AdHolderCallback {
        void onAdShow(String network, String slot);

        void onAdFailToLoad(String message);

        void onAdClose(String network);

        void onAdOff();
    }
}
