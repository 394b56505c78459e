/*
 * Checks that saving an alarm does not store it straight away. The loading dialog shows first, and
 * the alarm is written only when the interstitial fails, or is shown and then closed. The
 * HeldInterstitial shadow keeps the ad listener, so a test can drive load, failure and close by
 * hand. Without that shadow, the ad fails by itself once the looper runs. The quick-alarm path is
 * checked separately with no network.
 */
package com.ralretia.alarmoclock.ads

import android.view.View
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ringtones.FakeMediaStore
import com.simplemobiletools.clock.extensions.dbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Saving waits for the interstitial's outcome, under the loading dialog, and then stores the alarm. */
@RunWith(RobolectricTestRunner::class)
class SaveAfterAdTest {
    /**
     * Runs before every test so that any save has a ringtone to read.
     */
    @Before
    fun ringtones() {
        // The editor's save reads the phone's first ringtone.
        FakeMediaStore.install().rows["internal"] =
            listOf(mapOf("_id" to 1, "title" to "Argon", "title_key" to "argon", "is_ringtone" to 1))
    }

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Clicks Save without idling, so the assertions see the state before the ad's outcome: the
     * dialog is up and the table is still empty.
     */
    private fun MainActivity.saveInEditor() {
        click(R.id.fab)
        click(R.id.new_alarm)
        findViewById<View>(R.id.tv_save_alarm).performClick()
        assertEquals("Please wait…", loading()!!.text())
        assertTrue(loading()!!.isShowing)
        assertTrue(app.dbHelper.getAlarms().isEmpty())
    }

    @Test
    fun theEditorStoresTheAlarmOnceTheInterstitialFails() {
        val main = launchMain()
        main.saveInEditor()
        idle()
        assertFalse(loading()!!.isShowing)
        assertEquals(1, app.dbHelper.getAlarms().size)
        assertEquals(R.id.navigation_alarm, main.at())
    }

    /** The editor overrides the bare onAdShow()/onAdClose(): they must hear a shown ad. */
    @Test
    @Config(shadows = [HeldInterstitial::class])
    fun theEditorStoresTheAlarmWhenAShownInterstitialCloses() {
        val main = launchMain()
        // The ad asked for at launch is answered with a failure before the editor is opened.
        HeldInterstitial.listener!!.onAdFailedToLoad(3)
        idle()
        main.saveInEditor()
        HeldInterstitial.listener!!.onAdLoaded()
        idle()
        // A loaded ad alone is not enough; nothing is stored until the shown ad closes.
        assertTrue(app.dbHelper.getAlarms().isEmpty())
        HeldInterstitial.listener!!.onAdClosed()
        idle()
        assertFalse(loading()!!.isShowing)
        assertEquals(1, app.dbHelper.getAlarms().size)
    }

    @Test
    fun theQuickAlarmIsStoredWithNoNetworkAndTheLoadingDialogCloses() {
        val main = launchMain()
        noNetwork()
        main.click(R.id.fab)
        main.click(R.id.quick_alarm_choose)
        main.click(R.id.tv_quick_save)
        assertEquals("Please wait…", loading()!!.text())
        // The dialog's text has been set, yet it is already gone when the clicks return, and the
        // alarm is stored at once with quickAlarm set.
        assertFalse(loading()!!.isShowing)
        assertTrue(app.dbHelper.getAlarms().single().quickAlarm)
    }
}
