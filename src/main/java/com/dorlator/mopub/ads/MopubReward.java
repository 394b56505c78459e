package com.dorlator.mopub.ads;

import android.app.Activity;
import android.os.Handler;

import com.dorlator.AdHolderOnline;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constants;
import com.dorlator.untils.DialogUntil;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

/**
 * Requests and shows a MoPub rewarded video, and reports to adHolderCallback only when loading
 * fails or the video completes.
 */
public class MopubReward extends DialogUntil {
    /**
     * This ad unit is requested when Constants.isDebugMode is true, and always by the listener
     * built in initSdkListener.
     */
    private String testid = "YOUR_MOPUB_TEST_AD_UNIT_ID";

    public void showAds(Activity activity, AdsChild adsConfigReport, String myAdsId,
                        AdHolderOnline.AdHolderCallback adHolderCallback) {
        SdkConfiguration.Builder configBuilder =
                new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        // The SDK is initialized on every call. With a null listener nothing waits for
        // initialization to finish, so the delay below is the only ordering between init and the
        // load request.
        MoPub.initializeSdk(activity,
                configBuilder.build(),
                null);
        // Give the SDK time to initialize before requesting the video
        new Handler().postDelayed(() -> {
            // new Handler() binds to the calling thread's Looper, so showAds must be called on a
            // thread that has one, and showReward then runs on that same thread.
            showReward(adsConfigReport, adHolderCallback);
        }, 500);
    }

    /**
     * Builds an init listener that waits a further 1000 ms and then loads testid whatever the
     * debug mode. It never calls adHolderCallback.
     */
    private SdkInitializationListener initSdkListener(Activity activity,
                                                       AdsChild adsConfigReport, String myAdsId,
                                                       AdHolderOnline.AdHolderCallback adHolderCallback) {
        return () -> {
            new Handler().postDelayed(() -> {
                MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                    @Override
                    public void onRewardedVideoLoadSuccess(String adUnitId) {
                        hideDialog();
                        // Call showRewardedVideo(String) to present the video.
                        MoPubRewardedVideos.showRewardedVideo(adUnitId);
                    }

                    @Override
                    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                        // Called when a Rewarded Video fails to load for the given adUnitId. The provided
                        // error code
                        // will provide more insight into the reason for the failure to load.
                        hideDialog();
                    }

                    @Override
                    public void onRewardedVideoStarted(String adUnitId) {
                    }

                    @Override
                    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                        // Called when a rewarded video has an error during playack, such as a media error.
                    }

                    @Override
                    public void onRewardedVideoClicked(String adUnitId) {
                    }

                    @Override
                    public void onRewardedVideoClosed(String adUnitId) {
                    }

                    @Override
                    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                        // Called whenever the video has been completed and the user should get a reward.

                    }
                });

                MoPubRewardedVideos.loadRewardedVideo(testid,
                        new MoPubRewardedVideoManager.RequestParameters("", ""), new MediationSettings[0]);

            }, 1000);
        };
    }

    /**
     * The listener is set before loadRewardedVideo so that the load result reaches it. Setting it
     * again through this static call replaces the earlier one.
     */
    private void showReward(AdsChild adsConfigReport, AdHolderOnline.AdHolderCallback adHolderCallback) {
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                // The video is shown as soon as it loads, using the id passed to this callback.
                hideDialog();
                // Call showRewardedVideo(String) to present the video.
                MoPubRewardedVideos.showRewardedVideo(adUnitId);
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                // Called when a Rewarded Video fails to load for the given adUnitId. The provided error code
                // will provide more insight into the reason for the failure to load.
                hideDialog();
                // When adHolderCallback is null a load failure reaches no caller.
                if (adHolderCallback != null)
                    adHolderCallback.onAdFailToLoad(errorCode.toString());
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
            }

            // Playback errors and closing without completion call nothing on adHolderCallback, so
            // the caller hears only about a load failure or a completion.
            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                // Called when a rewarded video has an error during playack, such as a media error.
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {
            }

            // onAdShow fires only here, after completion, not when playback starts. "MOPUB" and
            // "REWARD" equal AdDef.NETWORK.MOPUB and AdDef.AD_TYPE.REWARD.
            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                // Called whenever the video has been completed and the user should get a reward.
                if (adHolderCallback != null)
                    adHolderCallback.onAdShow("MOPUB", "REWARD");
            }
        });

        // In release mode adsConfigReport is dereferenced and must be non-null. In debug mode it
        // is not read.
        MoPubRewardedVideos.loadRewardedVideo(Constants.isDebugMode ? testid : adsConfigReport.getAdsID(),
                new MoPubRewardedVideoManager.RequestParameters("", ""), new MediationSettings[0]);
    }
}
