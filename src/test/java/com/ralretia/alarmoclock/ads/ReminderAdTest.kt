/*
 * Opens the ringing screen for a stored alarm with the show_ad extra set and checks how the ad
 * area is laid out with and without a network. ring() prepares the sound, the database row and the
 * intent before the activity starts. Each test sets the network state before calling ring(), and
 * the checks run straight after setup.
 */
package com.ralretia.alarmoclock.ads

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ReminderAlarmActivity
import com.ralretia.alarmoclock.model.Alarm
import com.simplemobiletools.clock.extensions.dbHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The ringing screen's ad area when the alarm asks for an ad (show_ad). */
@RunWith(RobolectricTestRunner::class)
class ReminderAdTest {
    /**
     * Builds the activity through Robolectric's full setup (create, start, resume, visible). The
     * intent carries the id of a freshly inserted alarm, so the screen loads that alarm from the
     * database.
     */
    private fun ring(): ReminderAlarmActivity {
        val uri = "android.resource://${app.packageName}/raw/samsung"
        // Robolectric's MediaPlayer shadow only prepares data sources it has been told about. This
        // registers the alarm's sound URI with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), ShadowMediaPlayer.MediaInfo(1000, 0))
        val alarm = Alarm(0, 420, 127, true, false, "Samsung", uri, "", 5, "Wake", false, false, 1, 0, "", "", 3, false, false)
        val intent = Intent(app, ReminderAlarmActivity::class.java)
            .putExtra("alarm_id", app.dbHelper.insertAlarm(alarm)).putExtra("show_ad", true)
        return Robolectric.buildActivity(ReminderAlarmActivity::class.java, intent).setup().get()
    }

    @Test
    fun withNoNetworkTheLabelIsPinnedAndTheAdAreaHidden() {
        noNetwork()
        val screen = ring()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.ll_ads_alarm).visibility)
        val label = screen.findViewById<View>(R.id.label_reminder).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, label.topToTop)
        // With no ad, the label is anchored to the parent's top with a fixed 400 margin instead of
        // following the ad area.
        assertEquals(400, label.topMargin)
    }

    @Test
    fun withNetworkButNoFillTheShimmerIsHidden() {
        online()
        val screen = ring()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_ads_alarm).visibility)
        // Online, the outer ad area stays visible; only the inner llads2_alarm view is hidden when
        // no ad fills.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.llads2_alarm).visibility)
    }
}
