package com.ralretia.alarmoclock.ads

import com.ralretia.alarmoclock.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    /** The failed ad is enough: no time passes on the clock. */
    @Test
    fun splashMovesOnToTheAlarmListOnceTheAdFails() {
        assertEquals(R.id.navigation_alarm, launchMain().at())
    }

    @Test
    @Config(shadows = [HeldInterstitial::class])
    fun splashMovesOnAfterFifteenSecondsWhenTheAdNeverAnswers() {
        val main = launchMain()
        // The launch itself moves the clock about a second, so the 15 s are checked with a margin.
        idleFor(13_500)
        assertEquals(R.id.splashFragment, main.at())
        idleFor(1_600)
        assertEquals(R.id.navigation_alarm, main.at())
        // A late answer changes nothing.
        HeldInterstitial.listener!!.onAdFailedToLoad(3)
        idle()
        assertEquals(R.id.navigation_alarm, main.at())
    }
}
