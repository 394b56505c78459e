// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written from its callers in
// com.dorlator.facebook.ads. No ad network is reachable: every request answers "no fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    public void setSingleIcon(boolean singleIcon) {
    }
}
