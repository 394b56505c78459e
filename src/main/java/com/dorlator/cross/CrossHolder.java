package com.dorlator.cross;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlator.AdHolderOnline;
import com.dorlator.R;
import com.dorlator.server.AdsChild;

/**
 * Promotes one of the maker's own apps, named by the entry's ad id (its package name): a button in
 * the container opens its store page. Without a container there is nowhere to show it.
 */
public class CrossHolder {
    public void controlAds(Activity activity, LinearLayout layoutContainer, AdsChild adsChild,
            AdHolderOnline.AdHolderCallback callback) {
        if (layoutContainer == null) {
            callback.onAdFailToLoad("NO_CONTAINER");
            return;
        }
        Button install = new Button(activity);
        install.setText(R.string.ads_cross_install);
        install.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + adsChild.getAdsID()))));
        layoutContainer.removeAllViews();
        layoutContainer.addView(install);
        callback.onAdShow("CROSS", adsChild.getAdType());
    }
}
