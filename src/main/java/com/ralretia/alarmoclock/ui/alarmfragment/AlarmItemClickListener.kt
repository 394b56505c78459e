/*
 * Handles a tap on an alarm row from AlarmAdapter by opening an in-page action sheet whose buttons
 * delete, edit, duplicate or dismiss that alarm. The tapped alarm's id goes into the owner's
 * idAlarm, and each button handler reads it when clicked, so a later tap rebinds every handler to
 * the new alarm. Rows marked quickAlarm skip the sheet and go to quickAalarmHost instead. After
 * any change to the database, the handlers clear listAlarmSort and call initRecycleview and
 * getTimeAlarm to rebuild the list and the next-alarm text from the owner's state.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.simplemobiletools.clock.extensions.cancelAlarmClock
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.hideNotification
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.adapters.AlarmAdapter
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.extensions.show
import com.ralretia.alarmoclock.model.Alarm

class AlarmItemClickListener(private val owner: AlarmFragment) : AlarmAdapter.ItemClickListener {
    override fun onClick(pos: Int): Unit = with(owner) {
        mFirebaseAnalytics!!.logEvent("Home2_Menuiconalarm_clicked", Bundle())
        mFirebaseAnalytics!!.logEvent("Home2_Menuiconalarm_show", Bundle())
        // pos indexes listAlarmSort, so it must be within that list's bounds.
        idAlarm = listAlarmSort[pos].id
        if (!listAlarmSort[pos].quickAlarm) {

            YoYo.with(Techniques.SlideInUp).duration(300)
                .playOn(requireView().findViewById<LinearLayout>(R.id.ll))
            requireView().findViewById<RelativeLayout>(R.id.dialog_delete).show()

            // setOnClickListener replaces whatever listener an earlier tap set, so handlers do not
            // pile up across taps.
            requireView().findViewById<TextView>(R.id.delete_alarm).setOnClickListener {
                mFirebaseAnalytics!!.logEvent("Home2_Delete_clicked", Bundle())

                requireContext().dbHelper.deleteOneHistory(idAlarm)
                requireContext().hideNotification(idAlarm)

                // This check reads alarms before the list is rebuilt. The check below reads
                // listAlarmSort after the rebuild calls and also resets the labels.
                if (alarms.size == 0) {
                    EventBus.bus?.post(MessageEvent("empty", 1))

                }
                adapters.deleteItem()
                listAlarmSort.clear()
                initRecycleview()

                hideDialog()
                getTimeAlarm()

                // When nothing is left, the first next-time label shows the no_alarm string and
                // the second one is blanked.
                if (listAlarmSort.size == 0) {
                    EventBus.bus?.post(MessageEvent("empty", 1))
                    val txt = requireContext().getString(R.string.no_alarm)
                    requireView().findViewById<TextView>(R.id.tv_next_time1).text = txt
                    requireView().findViewById<TextView>(R.id.tv_next_time)?.text = ""
                }
            }

            requireView().findViewById<TextView>(R.id.edit_dialog).setOnClickListener {
                mFirebaseAnalytics!!.logEvent("Home2_edit_clicked", Bundle())
                // The alarm id is handed to the settings destination in the bundle under the key
                // "id".
                val bundle = bundleOf("id" to idAlarm)
                naviController.navigate(R.id.action_navigation_alarm_to_settingAlarmFragment, bundle)
                hideDialog()
            }
            requireView().findViewById<TextView>(R.id.cancel_dialog).setOnClickListener {
                mFirebaseAnalytics!!.logEvent("Home2_Cancel_clicked", Bundle())
                hideDialog()
            }
            // Tapping the mask3 backdrop closes the sheet in the same way as cancel.
            requireView().findViewById<View>(R.id.mask3).setOnClickListener {
                hideDialog()
            }

            requireView().findViewById<TextView>(R.id.duplicate_alarm).setOnClickListener {
                // Any failure in this block is swallowed, including the NullPointerException from
                // the !! when no alarm has this id. The sheet then stays open because hideDialog
                // is never reached.
                try {
                    mFirebaseAnalytics!!.logEvent("Home2_Duplicate_clicked", Bundle())

                    val obj = requireContext().dbHelper.getAlarmWithId(idAlarm)!!

                    // The first copy keeps every setting and the time of the source. Its id
                    // argument is 0, and the field after soundUri is set to "" in both copies.
                    val al = Alarm(
                        0,
                        obj.timeInMinutes,
                        obj.days,
                        obj.isEnabled,
                        obj.vibrate,
                        obj.soundTitle,
                        obj.soundUri,
                        "",
                        obj.timeSnooze,
                        obj.label,
                        obj.repeatOne,
                        obj.checkRamdom,
                        obj.timeRamdom,
                        obj.modeLock,
                        obj.powerAlarm,
                        obj.powerSound,
                        obj.mathCount,
                        obj.quickAlarm,
                        obj.fadeIn

                    )
                    checkDup = obj.isEnabled

                    // The second copy is the same alarm set five minutes later, so 420 (7:00)
                    // becomes 425 (7:05). No wrap is applied here, so 1438 becomes 1443.
                    val timeInMinutes2 = obj.timeInMinutes + 5
                    val days2 = obj.days
                    val isEnabled2 = obj.isEnabled
                    val vibrate2 = obj.vibrate
                    val soundTitle2 = obj.soundTitle
                    val soundUri2 = obj.soundUri

                    val timeSnooze2 = obj.timeSnooze
                    val label2 = obj.label
                    val repeatOne2 = obj.repeatOne
                    val checkRamdom2 = obj.checkRamdom
                    val timeRamdom2 = obj.timeRamdom
                    val modeLock2 = obj.modeLock
                    val powerAlarm2 = obj.powerAlarm
                    val powerSound2 = obj.powerSound
                    val mathCount2 = obj.mathCount
                    val quickAlarm2 = obj.quickAlarm
                    val fadeIn2 = obj.fadeIn

                    val al2 = Alarm(
                        1,
                        timeInMinutes2,
                        days2,
                        isEnabled2,
                        vibrate2,
                        soundTitle2,
                        soundUri2,
                        "",
                        timeSnooze2,
                        label2,
                        repeatOne2,
                        checkRamdom2,
                        timeRamdom2,
                        modeLock2,
                        powerAlarm2,
                        powerSound2,
                        mathCount2,
                        quickAlarm2,
                        fadeIn2
                    )
                    requireContext().dbHelper.insertAlarm(al)
                    requireContext().dbHelper.insertAlarm(al2)
                    // The source row is deleted only after both inserts return, and its trigger is
                    // cancelled with it. If an insert throws, the source stays in place.
                    requireContext().dbHelper.deleteOneHistory(idAlarm)
                    requireContext().cancelAlarmClock(obj)
                    val intent = Intent().apply {
                        action = "setalarm"

                        putExtra("setalarm", 5)
                        putExtra("setalarm2", "dup")
                    }
                    requireContext().sendBroadcast(intent)

                    // Both copies share the source's isEnabled, so getTimeAlarm runs only when the
                    // duplicates can affect the next-alarm time.
                    if (obj.isEnabled) {
                        getTimeAlarm()
                    }

                    listAlarmSort.clear()
                    initRecycleview()
                    hideDialog()

                } catch (e: Exception) {

                }
            }
        } else {
            // Quick alarms are addressed by their list position, not by database id, so idQuick
            // holds pos.
            idQuick = pos
            quickAalarmHost(idQuick)
        }
    }

}
