/*
 * Reacts to the completed slide on the alarm screen and decides how the alarm is ended. A quick
 * alarm finishes at once. modeLock 1 swaps the main panel for the photo challenge, modeLock 2
 * builds the math challenge, and modeLock 0 or no alarm calls stopAlarm directly. For math, it
 * fills the activity's two question lists, shows a first listQuest question, attaches the keypad,
 * submit and change-question listeners, and starts the countdown through ProgressRunnable. Each of
 * those listeners receives this object and reaches the activity's shared state through its
 * activity field.
 */
package com.ralretia.alarmoclock

import android.app.NotificationManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.ncorti.slidetoact.SlideToActView
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.commons.helpers.isOreoPlus
import com.ralretia.alarmoclock.model.Math1
import com.ralretia.alarmoclock.model.Math2

/**
 * activity is read by every listener this class creates.
 */
class SlideCompleteListener(val activity: ReminderAlarmActivity) : SlideToActView.OnSlideCompleteListener {

    override fun onSlideComplete(view: SlideToActView) {
        // Quick alarms skip any challenge: the history entry for the alarm id is deleted,
        // notifications are cleared, the player is stopped and the screen closes. stopAlarm is not
        // called, so its powerAlarm handling does not run.
        if (activity.alarm?.quickAlarm == true) {
            activity.dbHelper.deleteOneHistory(activity.alarm!!.id)
            if (isOreoPlus()) {
                val manager = activity.getSystemService(NotificationManager::class.java)
                manager.cancelAll()
            }
            try {
                activity.mediaPlayer!!.stop()
            } catch (_: Exception) {
            }
            activity.finish()
        } else {
            // The photo challenge only changes visibility here; the alarm stops later in
            // onActivityResult after three photos.
            if (activity.alarm?.modeLock == 1) {
                activity.findViewById<ConstraintLayout>(R.id.rl_parent)
                    .visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.mode_lock)
                    .visibility = View.VISIBLE
                activity.findViewById<ConstraintLayout>(R.id.ramdom_photo)
                    .visibility = View.VISIBLE
                this.activity.mFirebaseAnalytics.logEvent("Unlockalarmpic_Show", Bundle())
            }
            if (activity.alarm?.modeLock == 2) {
                activity.mFirebaseAnalytics.logEvent("Unlockalarmmath_show", Bundle())
                val quest = activity.getString(R.string.question)
                // mathCount becomes amountQuestion in SubmitClickListener. A value of 1 or 2 stops
                // after that many correct answers; any other value stops after the third.
                val count = activity.alarm!!.mathCount
                // With mathCount 3, the label reads the question string followed by "1/3".
                activity.findViewById<TextView>(R.id.tv_result_quesition).text = "$quest 1/$count"
                activity.findViewById<ConstraintLayout>(R.id.rl_parent)
                    .visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.mode_lock)
                    .visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.do_math)
                    .visibility = View.VISIBLE

                // Holds 25 two-term questions, used for the first and second stages. The lists are
                // rebuilt each time a slide completes with modeLock 2.
                activity.listQuest = arrayListOf<Math1>(
                    Math1("15+30=?", 45),
                    Math1("35+36=?", 71),
                    Math1("15+5=?", 20),
                    Math1("15+31=?", 46),
                    Math1("31+5=?", 36),
                    Math1("12+30=?", 42),
                    Math1("5+30=?", 35),
                    Math1("15+35=?", 50),
                    Math1("11+22=?", 33),
                    Math1("12+12=?", 24),
                    Math1("11+30=?", 41),
                    Math1("25+30=?", 55),
                    Math1("35+30=?", 65),
                    Math1("21+32=?", 53),
                    Math1("31+32=?", 63),
                    Math1("17+18=?", 35),
                    Math1("14+35=?", 49),
                    Math1("15+16=?", 31),
                    Math1("12+45=?", 57),
                    Math1("25+37=?", 62),
                    Math1("53-21=?", 32),
                    Math1("53-10=?", 43),
                    Math1("53-25=?", 28),
                    Math1("64-19=?", 45),
                    Math1("89-18=?", 71),
                )

                // Holds 15 three-term questions, used from the third stage on.
                activity.listQuest2 = arrayListOf<Math2>(
                    Math2("35+36-12=?", 59),
                    Math2("15+55-11=?", 59),
                    Math2("15+31-13=?", 33),
                    Math2("31+25-16=?", 40),
                    Math2("12+30+11=?", 53),
                    Math2("52+30+11=?", 93),
                    Math2("15+35+45=?", 95),
                    Math2("11+22+33=?", 66),
                    Math2("22+33+44=?", 99),
                    Math2("11+30+22=?", 63),
                    Math2("25+30+19=?", 74),
                    Math2("35+30+14=?", 79),
                    Math2("21+32+16=?", 69),
                    Math2("31+32+33=?", 96),
                    Math2("17+18+42=?", 77),

                    )
                // Picks uniformly from 0 to 24, which keeps questionIndex inside listQuest, as it
                // must be while countQuestion is below 2.
                activity.questionIndex = (
                        0..activity.listQuest.size - 1
                        ).random()

                activity.findViewById<TextView>(R.id.tv_question).text =
                    activity.listQuest.get(activity.questionIndex).question
                activity.findViewById<TextView>(R.id.change_ques)
                    .setOnClickListener(ChangeQuestionClickListener(this))
                activity.findViewById<LinearLayout>(R.id.btn_ok).setOnClickListener(
                    SubmitClickListener(this, count, quest)
                )
                // The field gets focus while setShowSoftInputOnFocus(false) keeps the system
                // keyboard from opening, so digits come from the keypad buttons wired below.
                activity.findViewById<EditText>(R.id.edit_result).requestFocus()
                activity.findViewById<EditText>(R.id.edit_result).setShowSoftInputOnFocus(false)

                activity.findViewById<RoundCornerProgressBar>(R.id.animation_view)
                    .setProgressColor(Color.parseColor("#63C6EF"));//progress color

                activity.findViewById<RoundCornerProgressBar>(R.id.animation_view)
                    .setProgressBackgroundColor(Color.parseColor("#80FFFFFF"));//background color

                // post runs the first tick at once, so the countdown shows 29 immediately. The
                // first timeout comes 29 ticks, about 27.5 s, later.
                activity.progressHandler.post(ProgressRunnable(this))

                // Each digit button appends its digit to edit_result, and btn_clear removes the
                // last one.
                activity.findViewById<LinearLayout>(R.id.btn_0).setOnClickListener(
                    Digit0ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_1).setOnClickListener(
                    Digit1ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_2).setOnClickListener(
                    Digit2ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_3).setOnClickListener(
                    Digit3ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_4).setOnClickListener(
                    Digit4ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_5).setOnClickListener(
                    Digit5ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_6).setOnClickListener(
                    Digit6ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_7).setOnClickListener(
                    Digit7ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_8).setOnClickListener(
                    Digit8ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_9).setOnClickListener(
                    Digit9ClickListener(
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.btn_clear).setOnClickListener(
                    ClearClickListener(
                        this
                    )
                )

            }
            // modeLock 0, or no alarm at all, has no challenge, so the alarm stops as soon as the
            // slide completes.
            if ((activity.alarm?.modeLock ?: 0) == 0) {
                activity.stopAlarm()
            }
        }
    }

}
