/*
 * Robolectric tests of AdHolderOnline's waterfall. A placement is a Stack of AdsChild entries
 * registered under a name with setListAd, and showAdsTotalOffline works through that name's
 * entries until one shows, reporting to HeardCallback. Each test pushes the CROSS entry first, so
 * it lies at the bottom as the last fallback. setListAd and showAdsTotalOffline are called on
 * separate AdHolderOnline instances, so the registered list must outlive the instance that set it.
 * The tests check which network was reported, whether the loading dialog opened or closed, and
 * that a destroyed screen hears nothing.
 */
package com.ralretia.alarmoclock.ads

import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dorlator.AdHolderOnline
import com.dorlator.admob.ads.AdmobInterstitialTest
import com.dorlator.server.AdsChild
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Stack

@RunWith(RobolectricTestRunner::class)
class AdWaterfallTest {
    private val callback = HeardCallback()
    private val heard = callback.heard

    /** A failed AdMob native falls through to the next entry; the kept placement serves again. */
    @Test
    fun aPlacementFallsThroughToItsNextEntryEveryTimeItIsShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = LinearLayout(activity)
        val place = Stack<AdsChild>()
        place.push(AdsChild("com.example.other", "CROSS", "NATIVE", "DEFAULT", "DEFAULT"))
        place.push(AdsChild("ca-app-pub-0000000000000000/0000000009", "GOOGLE", "NATIVE", "NATIVE_LARGE", "DEFAULT"))
        AdHolderOnline(activity).setListAd(hashMapOf("TEST" to place))
        // The second pass passes only if the first did not use up the GOOGLE or CROSS entries.
        repeat(2) {
            container.removeAllViews()
            AdHolderOnline(activity).showAdsTotalOffline("TEST", container, "", callback)
            idle()
            // The CROSS native puts a Button labelled "Install" into the container as its first
            // child.
            assertEquals("Install", (container.getChildAt(0) as Button).text.toString())
        }
        assertEquals(listOf("show CROSS", "show CROSS"), heard)
    }

    /**
     * The names in above are pushed on top of CROSS in order, so the last one given sits at the
     * top of the stack.
     */
    private fun runCross(textLoading: String, vararg above: String): LinearLayout {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = LinearLayout(activity)
        val place = Stack<AdsChild>()
        place.push(AdsChild("com.example.other", "CROSS", "NATIVE", "DEFAULT", "DEFAULT"))
        above.forEach { place.push(AdsChild("id", it, "NATIVE", "DEFAULT", "DEFAULT")) }
        AdHolderOnline(activity).setListAd(hashMapOf("CROSS_TEST" to place))
        AdHolderOnline(activity).showAdsTotalOffline("CROSS_TEST", container, textLoading, callback)
        idle()
        return container
    }

    /** An entry of a network the waterfall does not serve moves on to the next one. */
    @Test
    fun unservedNetworksFallThroughToTheNextEntry() {
        runCross("", "FACEBOOK", "APPLOVIN")
        // A single entry: the skipped FACEBOOK and APPLOVIN entries report no failure of their
        // own.
        assertEquals(listOf("show CROSS"), heard)
    }

    @Test
    fun aCrossEntryWithNoLoadingTextOpensNoDialog() {
        runCross("")
        // Null means no dialog was opened at all during this test.
        assertEquals(null, loading())
    }

    @Test
    fun aShownCrossEntryClosesTheLoadingDialog() {
        runCross("Loading")
        // The dialog was opened for the non-empty text and closed once CROSS showed.
        assertFalse(loading()!!.isShowing)
    }

    /** Once the screen is gone, neither the timeout nor a late answer reaches it. */
    @Test
    @Config(shadows = [HeldInterstitial::class])
    fun nothingIsReportedAfterTheScreenIsDestroyed() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        // HeldInterstitial leaves the request unanswered, so only the 5000 ms timeout or a manual
        // answer can end it.
        AdmobInterstitialTest().showAdsTimeOut(activity, "id", "Loading", callback, activity.lifecycle, 5000)
        // Destroying the activity closes the dialog at once, before any timeout.
        controller.pause().stop().destroy()
        assertEquals(false, loading()!!.isShowing)
        idleFor(5000)
        // HeldInterstitial.listener is a companion field kept across tests; here it holds the
        // listener this test's request set.
        HeldInterstitial.listener!!.onAdFailedToLoad(3)
        idle()
        // Neither the timeout that passed nor the late failure reached the callback once the
        // lifecycle was destroyed.
        assertEquals(emptyList<String>(), heard)
    }
}
