/*
 * Tests the Sound tab of the ringtone screen. Its list comes from a ToneServer started through
 * startServer, or, with noServerUrl, from the JSON kept in config.category. server stays null
 * unless startServer runs, so tearDown closes only a started server, while URL_PROPERTY is cleared
 * after every test. Players is created in setUp so every preview player is recorded. The tests
 * cover locks per tone, previews and their timers, and downloading into Music/Alarmclock on Apply.
 * They also cover the stored-list fallback, the empty placeholder, a failed download, and the
 * SoundFragment leaving with the screen.
 */
package com.ralretia.alarmoclock.ringtones

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ui.alarmfragment.SoundFragment
import com.simplemobiletools.clock.extensions.config
import kotlinx.android.synthetic.main.item_music_ol.view.lock
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Sound tab of the ringtone screen: the online tones, their preview and Apply. */
@RunWith(RobolectricTestRunner::class)
class SoundTabTest {
    private var server: ToneServer? = null
    private lateinit var players: Players

    @Before
    fun setUp() {
        grantStorage()
        wifi(connected = true)
        players = Players()
    }

    @After
    fun tearDown() {
        System.clearProperty(URL_PROPERTY)
        server?.close()
    }

    /**
     * The property must be set before openRingtoneScreen, so the tone screen's request reaches
     * this server.
     */
    private fun startServer() = ToneServer().also {
        server = it
        System.setProperty(URL_PROPERTY, it.baseUrl)
    }

    @Test
    fun listsTheServersTonesWithLocksAndTappingAFreeOnePreviewsIt() {
        val server = startServer()
        val a = openRingtoneScreen(waitForList = true)

        // Each value is true when that row's lock is VISIBLE; the key set must also match all four
        // titles shown.
        assertEquals(
            mapOf("Birdsong.wav" to true, "Chime.wav" to false, "Rooster.wav" to true, "Sunrise.wav" to false),
            toneRows(a).mapValues { it.value.lock.visibility == View.VISIBLE }
        )
        toneRows(a).getValue("Chime.wav").performClick()
        waitUntil("the preview of Chime.wav") { players.playing(server.url("Chime.wav")) }
    }

    @Test
    fun applyOnAFreeToneDownloadsItIntoMusicAlarmclockAndMakesItTheAlarmsTone() {
        val server = startServer()
        val a = openRingtoneScreen(waitForList = true)

        toneRows(a).getValue("Sunrise.wav").performClick()
        idle()
        tap(a, R.id.tv_apply_ring_tone)
        // Waiting for the tone screen gives the download its time; the file is read only
        // afterwards and must equal the server's bytes.
        waitUntil("the tone screen again") { destination(a) == R.id.toneAlarmFragment }

        val file = File(musicDir, "Alarmclock/Sunrise.wav")
        assertArrayEquals(server.bytes("Sunrise.wav"), file.readBytes())
        assertEquals("Sunrise.wav", viewModel(a).ringTitles.value)
        assertEquals(file.path, viewModel(a).ringTonesUris.value)
        assertEquals("Sunrise.wav", a.findViewById<TextView>(R.id.tv_name_song).text.toString())

        // Back in the picker, Apply with no tone chosen keeps that tone (not the download folder).
        tap(a, R.id.ctl_ringtone)
        waitUntil("the ringtone screen") { destination(a) == R.id.ringToneFagment }
        idle()
        tap(a, R.id.tv_apply_ring_tone)
        idle()
        assertEquals(R.id.ringToneFagment, destination(a))
        assertEquals(file.path, viewModel(a).ringTonesUris.value)
    }

    @Test
    fun withNoServerTheListComesFromTheLastStoredList() {
        System.setProperty(URL_PROPERTY, noServerUrl())
        // Stores a one-entry list in config before the screen opens. With no server answering,
        // this is the only source of rows.
        app.config.category = """[{"name":"Kept.wav","url":"http://127.0.0.1:9/Kept.wav","pro":"0"}]"""
        val a = openRingtoneScreen(waitForList = false)

        assertEquals(setOf("Kept.wav"), toneRows(a).keys)
        assertEquals(View.GONE, a.findViewById<View>(R.id.text_emty1).visibility)
    }

    @Test
    fun neverOnlineAndNothingStoredShowsTheEmptyPlaceholder() {
        System.setProperty(URL_PROPERTY, noServerUrl())
        // With Wi-Fi off and no list stored, nothing can fill the list, so both placeholder views
        // must show.
        wifi(connected = false)
        val a = openRingtoneScreen(waitForList = false)

        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.emty1).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.text_emty1).visibility)
        // The adapter may not be set at all; ?: 0 counts that case as empty.
        assertEquals(0, a.findViewById<RecyclerView>(R.id.rv_ringtone).adapter?.itemCount ?: 0)
    }

    @Test
    fun aPreviewTappedAfterAnotherOneIsNotCutShortByTheFirstsTimer() {
        val server = startServer()
        val a = openRingtoneScreen(waitForList = true)

        toneRows(a).getValue("Sunrise.wav").performClick()
        // Chime is tapped 5 s into Sunrise's preview. The check at the end falls 9 s of looper
        // time after Sunrise's tap and 4 s after Chime's, so a stop left from the first preview
        // would land while Chime plays.
        idle(5000)
        toneRows(a).getValue("Chime.wav").performClick()
        waitUntil("the preview of Chime.wav") { players.playing(server.url("Chime.wav")) }
        idle(4000)
        assertTrue(players.playing(server.url("Chime.wav")))
    }

    @Test
    fun aFailedDownloadTakesTheProgressAwayAndSaysSo() {
        System.setProperty(URL_PROPERTY, noServerUrl())
        app.config.category = """[{"name":"Kept.wav","url":"http://127.0.0.1:9/Kept.wav","pro":"0"}]"""
        val a = openRingtoneScreen(waitForList = false)

        // Nothing serves Kept.wav in this test, so choosing it and pressing Apply makes the
        // download fail.
        toneRows(a).getValue("Kept.wav").performClick()
        idle()
        tap(a, R.id.tv_apply_ring_tone)
        waitUntil("the failed download") { ShadowToast.getTextOfLatestToast() == "Download failed, please check internet" }
        // The progress view must be hidden again and the screen must stay where it was.
        assertEquals(View.GONE, a.findViewById<View>(R.id.view_dl).visibility)
        assertEquals(R.id.ringToneFagment, destination(a))
    }

    @Test
    fun closingTheRingtoneScreenTakesItsToneListAlong() {
        System.setProperty(URL_PROPERTY, noServerUrl())
        val a = openRingtoneScreen(waitForList = false)
        tap(a, R.id.back_ringtone)
        waitUntil("the tone screen again") { destination(a) == R.id.toneAlarmFragment }

        // SoundFragment lives in the nav host's child fragment manager. After going back, no
        // fragment of that type may remain there.
        val host = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        assertEquals(listOf<Any>(), host.childFragmentManager.fragments.filterIsInstance<SoundFragment>())
    }
}
