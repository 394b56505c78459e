package com.ralretia.alarmoclock.timer

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.shell.ShellHost
import com.ralretia.alarmoclock.shell.ShellHost.click
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stopwatch tab: start, lap, pause, reset, and its state kept across tab switches. */
@RunWith(RobolectricTestRunner::class)
class StopWatchTest {
    @Before
    fun setUp() = ShellHost.prepare()

    private fun tick(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun MainActivity.shown() = findViewById<TextView>(R.id.tv_time_stopwatch).text.toString()

    private fun MainActivity.laps(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rcv_lap)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tv_lap_number).text.toString() + " " + it.findViewById<TextView>(R.id.tv_lap_time).text
        }
    }

    private fun MainActivity.button(id: Int) = findViewById<TextView>(id)

    @Test
    fun startedLappedTwiceAndPausedShowsTwoLapsInOrder_ResetClearsThem() {
        val a = ShellHost.launch()
        a.click(R.id.navigation_stopwatch)
        assertEquals("00:00.00", a.shown())
        a.button(R.id.btn_start_stopwatch).performClick()
        tick(1500)
        assertEquals("00:01.50", a.shown())
        a.button(R.id.btn_lap_stopwatch).performClick()
        tick(61000)
        a.button(R.id.btn_lap_stopwatch).performClick()
        a.button(R.id.btn_start_stopwatch).performClick()
        tick(1000)
        assertEquals(listOf("Lap 1 00:01.50", "Lap 2 01:02.50"), a.laps())
        assertEquals("01:02.50", a.shown())
        assertEquals("Reset", a.button(R.id.btn_lap_stopwatch).text.toString())

        a.button(R.id.btn_lap_stopwatch).performClick()
        tick(100)
        assertEquals(emptyList<String>(), a.laps())
        assertEquals("00:00.00", a.shown())
        assertEquals("Start", a.button(R.id.btn_start_stopwatch).text.toString())
    }

    @Test
    fun aRunningStopwatchKeepsItsTimeAndLapsWhenTheTabIsLeftAndOpenedAgain() {
        val a = ShellHost.launch()
        a.click(R.id.navigation_stopwatch)
        a.button(R.id.btn_start_stopwatch).performClick()
        tick(2000)
        a.button(R.id.btn_lap_stopwatch).performClick()
        a.click(R.id.navigation_alarm)
        a.click(R.id.navigation_stopwatch)
        assertEquals(listOf("Lap 1 00:02.00"), a.laps())
        assertEquals("Pause", a.button(R.id.btn_start_stopwatch).text.toString())
        val before = a.shown()
        tick(1000)
        assert(a.shown() > before) { "${a.shown()} after $before" }
    }
}
