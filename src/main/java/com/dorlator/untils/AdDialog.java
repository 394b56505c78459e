package com.dorlator.untils;

import android.app.Activity;

/**
 * The loading dialog for callers that are not ad holders.
 */
public class AdDialog extends DialogUntil {
    private static final AdDialog instance = new AdDialog();

    public static AdDialog getInstance() {
        return instance;
    }

    public void showLoadingWithMessage(Activity activity, String message) {
        showDialog(activity, message);
    }

    public void hideLoading() {
        hideDialog();
    }
}
