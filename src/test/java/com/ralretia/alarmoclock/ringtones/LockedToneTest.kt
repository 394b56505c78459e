/*
 * Checks that a tone row showing a lock cannot be applied until an ad is watched. The test runs on
 * Robolectric with storage granted, Wi-Fi reported connected and a ToneServer started for this
 * test. setUp puts the server's base URL into URL_PROPERTY before the screen opens. tearDown
 * clears the property and stops the server process. The test taps Rooster.wav's lock and presses
 * watch, lets 6 s pass with no ad, then checks that the lock is still shown and that Apply only
 * offers the ad again.
 */
package com.ralretia.alarmoclock.ringtones

import android.view.View
import android.widget.Button
import com.ralretia.alarmoclock.R
import kotlinx.android.synthetic.main.item_music_ol.view.lock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A locked online tone: its lock offers an ad to unlock it; with no ad it stays locked. */
@RunWith(RobolectricTestRunner::class)
class LockedToneTest {
    private lateinit var server: ToneServer

    @Before
    fun setUp() {
        grantStorage()
        wifi(connected = true)
        // Creating Players installs the MediaPlayer hooks before any player exists. The instance
        // is dropped because no preview is checked here.
        Players()
        server = ToneServer()
        System.setProperty(URL_PROPERTY, server.baseUrl)
    }

    @After
    fun tearDown() {
        System.clearProperty(URL_PROPERTY)
        server.close()
    }

    @Test
    fun theLockOpensTheWatchAdDialogAndWithNoAdTheToneStaysLocked() {
        val a = openRingtoneScreen(waitForList = true)

        toneRows(a).getValue("Rooster.wav").lock.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btn_watch).performClick()
        // Advances the main looper by 6000 ms so the watch flow can run to its end without an ad.
        // Only after that is the dialog expected to be closed.
        idle(6000)

        assertFalse(dialog.isShowing)
        assertEquals(View.VISIBLE, toneRows(a).getValue("Rooster.wav").lock.visibility)
        // Apply on the still locked tone offers the ad again instead of applying it.
        tap(a, R.id.tv_apply_ring_tone)
        idle()
        val again = ShadowDialog.getLatestDialog()
        // A new dialog object is required, so Apply cannot pass by finding the first dialog still
        // on screen.
        assertNotSame(dialog, again)
        assertTrue(again.isShowing && again.findViewById<View>(R.id.btn_watch) != null)
        assertEquals(R.id.ringToneFagment, destination(a))
        assertFalse(File(musicDir, "Alarmclock/Rooster.wav").exists())
    }
}
