/*
 * Robolectric tests that drive the ad library's per-network holders (Facebook interstitial and
 * native, AppLovin reward and banner) against a real AppCompatActivity. HeardCallback records each
 * result as a string. The tests step the main looper with idle or idleFor so that posted work and
 * timeouts run before the asserts. Only the banner test swaps in its own shadow, LoadedBanner, so
 * that a load is answered with an ad.
 */
package com.ralretia.alarmoclock.ads

import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAdLoadListener
import com.dorlator.applovin.ads.ApplovinBanner
import com.dorlator.applovin.ads.ApplovinReward
import com.dorlator.facebook.ads.FBInterstitial
import com.dorlator.facebook.ads.FBNative
import com.dorlator.server.AdsChild
import com.dorlator.untils.AdDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/** The network holders under their stand-ins, which answer every request with "no fill". */
@RunWith(RobolectricTestRunner::class)
class AdNetworksTest {
    /**
     * JUnit creates a new instance for each test, so heard starts empty every time.
     */
    private val callback = HeardCallback()
    private val heard = callback.heard
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val child = AdsChild("id", "NETWORK", "NATIVE", "DEFAULT", "DEFAULT")

    /** The holder's caller opened the loading dialog; a failed load must close it and be told. */
    private fun failsAndClosesTheDialog(message: String, load: (String) -> Unit) {
        // The dialog is opened here because loading() returns the latest dialog, and the holder is
        // expected to close that one.
        AdDialog.getInstance().showLoadingWithMessage(activity, "Loading")
        load("Loading")
        idle()
        assertFalse(loading()!!.isShowing)
        // Exactly one entry, so the failure is reported once and nothing else is heard.
        assertEquals(listOf("fail $message"), heard)
    }

    @Test
    fun aFailedFacebookInterstitialClosesTheLoadingDialog() =
        failsAndClosesTheDialog("No fill") { FBInterstitial().showAds(activity, child, it, callback) }

    @Test
    fun aFailedAppLovinRewardClosesTheLoadingDialogAndIsReported() =
        failsAndClosesTheDialog("204") { ApplovinReward().showAds(activity, null, child, it, callback) }

    /** A request made while another is pending leaves no stale timeout behind. */
    @Test
    fun aRepeatedFacebookNativeRequestReportsNoLateTimeout() {
        // The same holder is asked twice before either answer arrives.
        val native = FBNative()
        native.showAds(activity, null, child, callback)
        native.showAds(activity, null, child, callback)
        // Waiting 16 seconds lets any timeout still pending in the holder fire; a third entry in
        // heard would show one was left.
        idleFor(16_000)
        assertEquals(listOf("fail No fill", "fail No fill"), heard)
    }

    @Test
    @Config(shadows = [LoadedBanner::class])
    fun aLoadedAppLovinBannerJoinsTheContainerAndIsReported() {
        val container = LinearLayout(activity)
        ApplovinBanner().showAds(activity, container, child, callback)
        // No idle is needed, since LoadedBanner answers inside loadNextAd and the view is attached
        // synchronously.
        assertTrue(container.getChildAt(0) is AppLovinAdView)
        assertEquals(listOf("show APPLOVIN"), heard)
    }
}

/** An AppLovin banner whose request is answered with an ad at once. */
@Implements(AppLovinAdView::class)
class LoadedBanner : ShadowViewGroup() {
    private var listener: AppLovinAdLoadListener? = null

    @Implementation
    fun setAdLoadListener(adLoadListener: AppLovinAdLoadListener) {
        listener = adLoadListener
    }

    @Implementation
    fun loadNextAd() {
        // The ad passed is null; the test relies only on the holder reacting to adReceived.
        listener?.adReceived(null)
    }
}
