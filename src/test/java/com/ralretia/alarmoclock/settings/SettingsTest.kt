/*
 * Tests the settings tab through ShellHost. setUp calls ShellHost.prepare, and openSettings
 * launches MainActivity and clicks the settings tab. The two SwitchButton views are toggled by a
 * touch down and up, then config.set24h and config.setAutoOff are read back and the tab is
 * reopened. The rate dialog is driven through views tagged rate and star5. The Intent built in
 * store is compared with the next started activity for both rate and update. The last test counts
 * taps on rl_setting before a toast appears.
 */
package com.ralretia.alarmoclock.settings

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.shell.ShellHost
import com.ralretia.alarmoclock.shell.ShellHost.click
import com.ralretia.alarmoclock.shell.ShellHost.idle
import com.ralretia.alarmoclock.shell.ShellHost.nav
import com.simplemobiletools.clock.extensions.config
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings tab: its two switches, rate dialog, privacy policy, update link and developer toast. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = ShellHost.prepare()

    private fun openSettings(): MainActivity = ShellHost.launch().apply { click(R.id.navigation_setting) }

    private fun MainActivity.switch(id: Int) = findViewById<SwitchButton>(id)

    /** A finger's tap: down and up on the switch. */
    private fun MainActivity.tap(id: Int) {
        // Sends a down and then an up 50 ms later at point 10,10 inside the view, as a finger
        // would, instead of calling performClick.
        val view = switch(id)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle()
    }

    /**
     * filterEquals compares action, data, type, class and categories but not extras. A started
     * intent therefore matches when it views the same market uri.
     */
    private val store = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.ralretia.alarmoclock"))

    @Test
    fun switchesChangeConfigAndShowTheStoredStateWhenReopened() {
        // Only setAutoOff is forced off here; set24h is expected on without being set, so both
        // switches start from a known state.
        ShellHost.context.config.setAutoOff = false
        val a = openSettings()
        assertTrue(a.switch(R.id.switch_onoff_24h).isChecked)
        assertFalse(a.switch(R.id.switch_onoff_auto).isChecked)

        a.tap(R.id.switch_onoff_24h)
        a.tap(R.id.switch_onoff_auto)
        assertFalse(a.config.set24h)
        assertTrue(a.config.setAutoOff)

        // Leaving and reopening the tab shows switches built again, which must reflect the values
        // stored in config.
        a.click(R.id.navigation_alarm)
        a.click(R.id.navigation_setting)
        assertFalse(a.switch(R.id.switch_onoff_24h).isChecked)
        assertTrue(a.switch(R.id.switch_onoff_auto).isChecked)

        // Showing the stored state writes nothing back.
        assertFalse(a.config.set24h)
        assertTrue(a.config.setAutoOff)
    }

    @Test
    fun rateOpensTheDialogAndRatingSetsRateAppAndOpensTheStorePage() {
        val a = openSettings()
        a.click(R.id.rate_setting)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val root = dialog.window!!.decorView
        // Rate with no star chosen is refused: rateApp stays false and the dialog stays open.
        root.findViewWithTag<View>("rate").performClick()
        assertFalse(a.config.rateApp)
        assertTrue(dialog.isShowing)

        root.findViewWithTag<View>("star5").performClick()
        root.findViewWithTag<View>("rate").performClick()
        idle()
        assertTrue(a.config.rateApp)
        assertFalse(dialog.isShowing)
        assertTrue(store.filterEquals(shadowOf(a).nextStartedActivity))
    }

    @Test
    fun privacyPolicyOpensAndBackReturns_UpdateOpensTheStorePage() {
        val a = openSettings()
        a.click(R.id.rl_private_policy)
        assertEquals(R.id.privacyPolicy, a.nav().currentDestination!!.id)
        assertEquals(View.GONE, a.findViewById<View>(R.id.nav_view).visibility)
        a.click(R.id.back_privacy)
        assertEquals(R.id.navigation_setting, a.nav().currentDestination!!.id)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nav_view).visibility)

        a.click(R.id.rl_update)
        assertTrue(store.filterEquals(shadowOf(a).nextStartedActivity))
    }

    @Test
    fun tenTapsOnTheSettingsRowShowTheDeveloperToast() {
        val a = openSettings()
        // Nine taps leave no toast and the tenth brings it, so the threshold is exactly ten taps.
        repeat(9) { a.findViewById<View>(R.id.rl_setting).performClick() }
        assertNull(ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.rl_setting).performClick()
        assertEquals("Developed by Jane Doe", ShadowToast.getTextOfLatestToast())
    }
}
