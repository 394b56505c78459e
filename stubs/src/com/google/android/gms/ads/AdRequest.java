// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), written from
// its callers in com.dorlator.admob. No ad network is reachable: every request answers "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Runs the failure report on the main thread, as the SDK answers asynchronously. */
    public static void postNoFill(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
