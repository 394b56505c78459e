// Stand-in for the MoPub SDK (com.mopub), written from its callers in com.dorlator.mopub.ads.
// No ad network is reachable: every request answers "no fill".
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    /** Nothing to set up; the listener, if any, hears that initialization finished. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
            SdkInitializationListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
