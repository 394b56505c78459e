/*
 * Drives the My music tab from rows put into FakeMediaStore's "external" volume, each pointing at
 * a file under musicDir, while URL_PROPERTY points where nothing listens. The tests check which
 * songs are listed and their mm:ss duration. They check that tapping a row starts a player on that
 * file and that Apply writes the title and path into SharedViewModel. They also check when the
 * adapter's player mp is released or kept. Two tests call MusicUtils.checkPermission and LocalSong
 * directly without opening a screen. Players must be created before the screen opens so its create
 * listener sees every MediaPlayer.
 */
package com.ralretia.alarmoclock.ringtones

import android.Manifest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.adapters.MyMusicAdapter
import com.ralretia.alarmoclock.data.MusicUtils
import com.ralretia.alarmoclock.model.LocalSong
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The My music tab: the device's music from MediaStore, its preview and Apply. */
@RunWith(RobolectricTestRunner::class)
class MyMusicTest {
    @Before
    fun setUp() {
        grantStorage()
        System.setProperty(URL_PROPERTY, noServerUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty(URL_PROPERTY)
    }

    /**
     * Builds one MediaStore row for the file. The app plays and applies the _data path. A duration
     * of 125_000 ms is 125 s, which the list shows as 02:05. is_music = 1 keeps the row when the
     * app's selection filters on is_music.
     */
    private fun song(id: Int, file: File) = mapOf(
        "_id" to id, "title" to file.nameWithoutExtension, "_display_name" to file.name, "artist" to "Band",
        "_data" to file.path, "duration" to 125_000, "is_music" to 1
    )

    @Test
    fun listsTheDevicesMusicATapPreviewsItApplySetsIt_AndApplyWithNothingChosenSaysSo() {
        val players = Players()
        // The 256 bytes only make the file exist; Deleted.mp3 is never written, so its row points
        // at nothing.
        val morning = File(musicDir.apply { mkdirs() }, "Morning.mp3").apply { writeBytes(ByteArray(256)) }
        // A row whose file is gone from the device is not listed.
        FakeMediaStore.install().rows["external"] = listOf(song(1, morning), song(2, File(musicDir, "Deleted.mp3")))
        val a = openRingtoneScreen(waitForList = false)
        tap(a, R.id.rdb_mymusic)

        tap(a, R.id.tv_apply_ring_tone)
        assertEquals("Please choose tone", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.ringToneFagment, destination(a))

        // Rows are keyed by their title text, which is the display name with its extension.
        val rows = rows(a, R.id.rv_my_music) { it.findViewById<TextView>(R.id.tv_title_song_local).text }
        assertEquals(setOf("Morning.mp3"), rows.keys)
        assertEquals("02:05", rows.getValue("Morning.mp3").findViewById<TextView>(R.id.tv_duration).text.toString())
        rows.getValue("Morning.mp3").performClick()
        idle()
        assertTrue(players.playing(morning.path))

        tap(a, R.id.tv_apply_ring_tone)
        waitUntil("the tone screen again") { destination(a) == R.id.toneAlarmFragment }
        assertEquals("Morning.mp3", viewModel(a).ringTitles.value)
        assertEquals(morning.path, viewModel(a).ringTonesUris.value)
    }

    /** The My music tab with Morning.mp3 and Night.mp3 on the device. */
    private fun openMyMusic(): MainActivity {
        Players()
        // Each file is created with content so both rows pass the existence check; mapIndexed
        // gives them ids 1 and 2 in list order.
        val files = listOf("Morning.mp3", "Night.mp3").map { File(musicDir.apply { mkdirs() }, it).apply { writeBytes(ByteArray(256)) } }
        FakeMediaStore.install().rows["external"] = files.mapIndexed { i, f -> song(i + 1, f) }
        return openRingtoneScreen(waitForList = false).also { tap(it, R.id.rdb_mymusic) }
    }

    private fun tapSong(a: MainActivity, title: String) {
        rows(a, R.id.rv_my_music) { it.findViewById<TextView>(R.id.tv_title_song_local).text }.getValue(title).performClick()
        idle()
    }

    private fun adapter(a: MainActivity) = a.findViewById<RecyclerView>(R.id.rv_my_music).adapter as MyMusicAdapter

    @Test
    fun tappingAnotherSongReleasesThePlayerOfTheFirst() {
        val a = openMyMusic()
        tapSong(a, "Morning.mp3")
        // The first player is captured before the second tap so its state can be read after the
        // adapter has moved on to Night.mp3.
        val first = adapter(a).mp!!
        tapSong(a, "Night.mp3")
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
    }

    @Test
    fun redrawingThePlayingSongKeepsItsPlayerGoing() {
        val a = openMyMusic()
        tapSong(a, "Morning.mp3")
        val mp = adapter(a).mp!!
        // A full rebind redraws the playing row. The test passes only if the same mp object is
        // still in the adapter and still playing.
        adapter(a).notifyDataSetChanged()
        idle()
        assertSame(mp, adapter(a).mp)
        assertTrue(mp.isPlaying)
    }

    @Test
    fun onlyTheMissingPermissionIsAskedFor() {
        val read = Manifest.permission.READ_EXTERNAL_STORAGE
        val write = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // setUp granted both permissions and only write is denied here, so the result must contain
        // write alone, not the full request.
        shadowOf(app).denyPermissions(write)
        assertArrayEquals(arrayOf(write), MusicUtils.checkPermission(app, arrayOf(read, write)))
    }

    @Test
    fun aSongWithNoDurationShowsZero() {
        assertEquals("00:00", LocalSong().getDurationText())
    }
}
