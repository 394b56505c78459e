/*
 * Reads alarms through dbHelper, lists them in an AlarmAdapter, and after every save, delete or
 * toggle reruns initRecycleview and then getTimeAlarm so the list and the countdown follow the
 * database. The switches in the list come back through alarmToggled, since the fragment hands
 * itself to the adapter as its ToggleAlarmInterface; that method writes the new state before
 * arming or cancelling the alarm. Saving a quick alarm first goes through an AdHolderOnline
 * interstitial. The add menu, toggles and item taps are handled by listener classes that are given
 * this fragment.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.dorlator.AdHolderOnline
import com.google.firebase.analytics.FirebaseAnalytics
import com.shawnlin.numberpicker.NumberPicker
import com.simplemobiletools.clock.extensions.cancelAlarmClock
import com.simplemobiletools.clock.extensions.createNewAlarm
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.getFormattedTime
import com.simplemobiletools.clock.extensions.hideNotification
import com.simplemobiletools.clock.extensions.scheduleNextAlarm
import com.simplemobiletools.clock.interfaces.ToggleAlarmInterface
import com.simplemobiletools.commons.extensions.formatMinutesToTimeString
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.adapters.AlarmAdapter
import com.ralretia.alarmoclock.extensions.gone
import com.ralretia.alarmoclock.extensions.show
import com.ralretia.alarmoclock.model.Alarm
import java.util.Calendar

/**
 * The alarm list: the stored alarms sorted by time, the time left until the next one, the add
 * menu (new alarm, quick alarm) and the item dialog (delete, edit, duplicate).
 */
class AlarmFragment : Fragment(), ToggleAlarmInterface {
    /**
     * Set in onViewCreated; the navigating click handlers run only after that, so the lateinit is
     * filled before use.
     */
    lateinit var naviController: NavController
    lateinit var adapters: AlarmAdapter
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Database order as getAlarms returns it; the list on screen uses listAlarmSort instead.
     */
    var alarms = ArrayList<Alarm>()
    /**
     * Sorted copy that the adapter shows, so adapter positions index this list, as quickAalarmHost
     * does.
     */
    var listAlarmSort = ArrayList<Alarm>()
    var running = 0
    /**
     * These three are put back to their start values in onViewCreated each time the view is
     * rebuilt.
     */
    var isShow = false
    var showDialog = false
    var idAlarm = -1
    var idQuick = -1
    var checkDup = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_alarm, container, false)
    }

    /**
     * The view lookups, initRecycleview and getTimeAlarm all use requireView, so they can run here
     * but not in onCreateView, before the view is returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviController = Navigation.findNavController(view)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        mFirebaseAnalytics!!.logEvent("Home2_show", Bundle())
        // A rebuilt view starts with the add menu closed.
        isShow = false
        showDialog = false
        running = 0

        // getTimeAlarm queries the enabled alarms itself, so it does not depend on the list built
        // just before it.
        initRecycleview()
        getTimeAlarm()

        val fab = view.findViewById<ImageView>(R.id.fab)
        fab.setOnClickListener(AddAlarmClickListener(this))
        // A tap on the mask goes through the fab's own listener, so opening and closing the menu
        // is handled in one place.
        view.findViewById<View>(R.id.mask).setOnClickListener { fab.performClick() }
        view.findViewById<TextView>(R.id.new_alarm).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Home2_Newalarm_clicked", Bundle())
            // The editor reads "id" from its arguments; -1 means a new alarm.
            naviController.navigate(R.id.action_navigation_alarm_to_settingAlarmFragment, bundleOf("id" to -1))
        }
        view.findViewById<LinearLayout>(R.id.quick_alarm_choose).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Home2_Quickalarm_clicked", Bundle())
            // Closes the add menu through the fab's listener before the quick-alarm panel appears.
            fab.performClick()
            view.findViewById<RelativeLayout>(R.id.rl_quick_alarm).show()
        }
        view.findViewById<ToggleButton>(R.id.check_sound).setOnClickListener(SoundToggleClickListener(this))
        view.findViewById<ToggleButton>(R.id.check_vibarate).setOnClickListener(VibrateToggleClickListener(this))
        // Hides the panel without storing anything.
        view.findViewById<TextView>(R.id.tv_quick_cancel).setOnClickListener {
            view.findViewById<RelativeLayout>(R.id.rl_quick_alarm).gone()
        }
        // The quick alarm is saved by ShowAdsCallback once the interstitial shows or fails.
        view.findViewById<TextView>(R.id.tv_quick_save).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Quickalarm2_Start_Clicked", Bundle())
            // The first argument names the ad placement and the null container means no inline ad;
            // a non-empty loading text opens a loading dialog while the ad loads.
            AdHolderOnline(activity as Activity).showAdsTotalOffline(
                "SAVE ALARM", null, getString(R.string.pls_wait), ShowAdsCallback(this)
            )
        }
    }

    /** Reloads the stored alarms; the list shows them sorted by time of day. */
    fun initRecycleview() {
        alarms = requireContext().dbHelper.getAlarms()
        listAlarmSort.clear()
        // sortedBy is stable, so alarms with the same time keep their database order.
        listAlarmSort.addAll(alarms.sortedBy { it.timeInMinutes })
        // A new adapter is built on every reload, with this fragment as the toggle callback.
        adapters = AlarmAdapter(requireContext(), listAlarmSort, this, AlarmItemClickListener(this))
        requireView().findViewById<RecyclerView>(R.id.rv_alarm).adapter = adapters
    }

    /** Shows the time left until the nearest enabled alarm, or no_alarm when none is enabled. */
    fun getTimeAlarm() {
        // mapNotNull drops alarms that minutesUntil cannot place, such as days = 0, and minOrNull
        // is null when none remain. Example: Monday 22:30 (now = 1350), alarm at 07:00 (420) on
        // Tuesday only, gives 420 - 1350 + 1440 = 510 minutes.
        val next = requireContext().dbHelper.getEnabledAlarms().mapNotNull { minutesUntil(it) }.minOrNull()
        if (next == null) {
            requireView().findViewById<TextView>(R.id.tv_next_time1).text = getString(R.string.no_alarm)
            // Cleared so that a countdown shown earlier does not remain.
            requireView().findViewById<TextView>(R.id.tv_next_time).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.tv_next_time1).text = getString(R.string.shell_next_alarm_in)
            requireView().findViewById<TextView>(R.id.tv_next_time).text = requireContext().formatMinutesToTimeString(next)
        }
    }

    /** Minutes until the alarm next rings, found the way scheduleNextAlarm picks its day. */
    private fun minutesUntil(alarm: Alarm): Int? {
        val calendar = Calendar.getInstance()
        val now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        // The range 0..7 covers eight days, so a weekly alarm whose time already passed today is
        // found a week later, at timeInMinutes - now + 10080.
        for (i in 0..7) {
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; (d + 5) % 7 maps Monday (2) to 0
            // and Sunday (1) to 6, the bit positions of the days mask.
            val currentDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
            // On the first day only a time strictly after now counts; an alarm set for the current
            // minute counts as next week's.
            if (alarm.days and (1 shl currentDay) != 0 && (alarm.timeInMinutes > now || i > 0)) {
                return alarm.timeInMinutes - now + i * 1440
            }
            // DAY_OF_MONTH rolls over month and year ends, so the weekday stays correct across
            // them.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return null
    }

    fun hideDialog() {
        // The delete dialog vanishes at once, while the ll panel slides down over 300 ms before
        // HideDialogCallback runs.
        requireView().findViewById<RelativeLayout>(R.id.dialog_delete).gone()
        YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(HideDialogCallback)
            .playOn(requireView().findViewById<LinearLayout>(R.id.ll))
    }

    /**
     * Stores a one-time quick alarm for the minute the picker's number of minutes from now falls
     * in, with the sound ("no" when off) and vibration as toggled, and arms it.
     */
    fun saveQuickAlarm() {
        val minutes = requireView().findViewById<NumberPicker>(R.id.npk_quick).value
        val sound = requireView().findViewById<ToggleButton>(R.id.check_sound).isChecked
        val vibrate = requireView().findViewById<ToggleButton>(R.id.check_vibarate).isChecked
        val calendar = Calendar.getInstance()
        // Adding to the Calendar carries past midnight. Example: Sunday 23:50 plus 20 minutes is
        // Monday 00:10, so time = 10 and the day bit is 1 shl ((2 + 5) % 7) = 1, Monday.
        calendar.add(Calendar.MINUTE, minutes)
        val time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        // The bit of the day it rings on, Monday = 1 up to Sunday = 64.
        val day = 1 shl ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7)
        // createNewAlarm supplies the defaults, and copy overrides only the quick-alarm fields.
        val alarm = requireContext().createNewAlarm(time, day).let {
            it.copy(
                isEnabled = true, vibrate = vibrate, soundUri = if (sound) it.soundUri else "no",
                label = getString(R.string.shell_quick_alarm), repeatOne = true, quickAlarm = true
            )
        }
        val id = requireContext().dbHelper.insertAlarm(alarm)
        // The alarm is scheduled under the id insertAlarm returned, so the later cancelAlarmClock
        // and hideNotification calls, which use the stored row's id, match it.
        requireContext().scheduleNextAlarm(alarm.copy(id = id), true)
        // Closes the panel, then reloads the list and the countdown to include the new row.
        requireView().findViewById<RelativeLayout>(R.id.rl_quick_alarm).gone()
        initRecycleview()
        getTimeAlarm()
    }

    /** A tapped quick alarm (list position pos) offers to delete it. */
    fun quickAalarmHost(pos: Int) {
        // pos comes from the adapter built from listAlarmSort, so it is valid only while that
        // adapter is the current one.
        val alarm = listAlarmSort[pos]
        val view = layoutInflater.inflate(R.layout.dialog_quick_alarm, null)
        val alertDialog = AlertDialog.Builder(requireContext()).setView(view).create()
        // getFormattedTime takes seconds, hence timeInMinutes * 60.
        view.findViewById<TextView>(R.id.tv_quick_time).text =
            requireContext().getFormattedTime(alarm.timeInMinutes * 60, false, true)
        view.findViewById<View>(R.id.overlay_quick).setOnClickListener(OverlayDismissListenerA(alertDialog))
        view.findViewById<TextView>(R.id.tv_quick_close).setOnClickListener(OverlayDismissListenerB(alertDialog))
        view.findViewById<TextView>(R.id.tv_quick_delete).setOnClickListener {
            // Removes the row first, then the pending system alarm and its notification, then
            // refreshes the list and countdown.
            requireContext().dbHelper.deleteOneHistory(alarm.id)
            requireContext().cancelAlarmClock(alarm)
            requireContext().hideNotification(alarm.id)
            initRecycleview()
            getTimeAlarm()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /** Stores the switched state, then arms the alarm or cancels its AlarmManager entry. */
    override fun alarmToggled(id: Int, isEnabled: Boolean, time: String) {
        // An id with no row returns at once; nothing is stored, scheduled or refreshed.
        val alarm = requireContext().dbHelper.getAlarmWithId(id)?.copy(isEnabled = isEnabled) ?: return
        requireContext().dbHelper.updateAlarm(alarm)
        if (isEnabled) {
            requireContext().scheduleNextAlarm(alarm, true)
        } else {
            requireContext().cancelAlarmClock(alarm)
        }
        // The countdown is recomputed from the database, which already holds the new state.
        getTimeAlarm()
    }
}
