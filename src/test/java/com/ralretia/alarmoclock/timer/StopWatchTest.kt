package com.ralretia.alarmoclock.timer

import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.shell.ShellHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stopwatch tab: start, lap, pause, reset, and its state kept across tab switches. */
@RunWith(RobolectricTestRunner::class)
class StopWatchTest {
    @Before
    fun setUp() = ShellHost.prepare()

    private fun tick(ms: Long) = advance(ms)

    private fun MainActivity.shown() = findViewById<TextView>(R.id.tv_time_stopwatch).text.toString()

    /** The lap rows on screen: number text to time text. */
    private fun MainActivity.laps(): List<Pair<String, String>> {
        val list = findViewById<RecyclerView>(R.id.rcv_lap)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tv_lap_number).text.toString() to it.findViewById<TextView>(R.id.tv_lap_time).text.toString()
        }
    }

    /** "mm:ss.hh" in hundredths of a second. */
    private fun hundredths(time: String): Int {
        val (m, s, h) = time.split(":", ".").map { it.toInt() }
        return (m * 60 + s) * 100 + h
    }

    private fun MainActivity.button(id: Int) = findViewById<TextView>(id)

    @Test
    fun startedLappedTwiceAndPausedShowsTwoLapsInOrder_ResetClearsThem() {
        val a = launchWithFramesOnTime()
        a.tap(R.id.navigation_stopwatch)
        assertEquals("00:00.00", a.shown())
        a.button(R.id.btn_start_stopwatch).performClick()
        tick(1500)
        a.button(R.id.btn_lap_stopwatch).performClick()
        tick(61000)
        a.button(R.id.btn_lap_stopwatch).performClick()
        a.button(R.id.btn_start_stopwatch).performClick()
        val paused = a.shown()
        tick(1000)
        assertEquals(paused, a.shown())
        val laps = a.laps()
        assertEquals(listOf("Lap 1", "Lap 2"), laps.map { it.first })
        assertEquals(listOf("00:01.50", "01:02.50"), laps.map { it.second })
        assertEquals("01:02.50", paused)
        assertEquals("Reset", a.button(R.id.btn_lap_stopwatch).text.toString())

        a.button(R.id.btn_lap_stopwatch).performClick()
        tick(100)
        assertEquals(0, a.laps().size)
        assertEquals("00:00.00", a.shown())
        assertEquals("Start", a.button(R.id.btn_start_stopwatch).text.toString())
    }

    @Test
    fun aRunningStopwatchKeepsCountingWhileAnotherTabIsOpenAndKeepsItsLaps() {
        val a = launchWithFramesOnTime()
        a.tap(R.id.navigation_stopwatch)
        a.button(R.id.btn_start_stopwatch).performClick()
        val started = SystemClock.uptimeMillis()
        tick(2000)
        a.button(R.id.btn_lap_stopwatch).performClick()
        a.tap(R.id.navigation_alarm)
        tick(10_000)
        a.tap(R.id.navigation_stopwatch)
        assertEquals(listOf("Lap 1" to "00:02.00"), a.laps())
        assertEquals("Pause", a.button(R.id.btn_start_stopwatch).text.toString())
        // The screen shows the last 10 ms tick of all the time that passed, the other tab's included.
        val passed = (SystemClock.uptimeMillis() - started) / 10
        assertEquals(passed.toDouble(), hundredths(a.shown()).toDouble(), 2.0)
    }
}
