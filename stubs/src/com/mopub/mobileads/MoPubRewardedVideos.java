// Stand-in for the MoPub SDK (com.mopub), written from its callers in com.dorlator.mopub.ads.
// No ad network is reachable: every request answers "no fill".
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /** Answers the listener set at load time with NO_FILL on the main thread. */
    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters requestParameters,
            MediationSettings... mediationSettings) {
        MoPubRewardedVideoListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> current.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL));
        }
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public static void showRewardedVideo(String adUnitId) {
    }
}
