package com.dorlator.untils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.dorlator.R;

/**
 * The loading dialog shown while an ad is requested. There is one for the whole app, so any
 * holder that gets the outcome of a request can close the dialog another holder opened.
 */
public class DialogUntil {
    private static Dialog dialog;

    public void showDialog(Activity activity, String textLoading) {
        hideDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_dialog_loading);
        ((TextView) dialog.findViewById(R.id.ads_loading_text)).setText(textLoading);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
