/*
 * Handles the change-question control on the math challenge. It flashes the control's text color
 * for 200 ms, clears the typed answer and shows a new random question from the list that matches
 * the current stage. countQuestion picks the list: listQuest for the first two questions and
 * listQuest2 after that. questionIndex is re-picked within that same list, so SubmitClickListener
 * checks the answer against the question on screen. The stage counter itself is left unchanged.
 */
package com.ralretia.alarmoclock

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView

class ChangeQuestionClickListener(private val listener: SlideCompleteListener) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.activity.findViewById<TextView>(R.id.change_ques)
            .setTextColor(Color.parseColor("#63C6EF"))
        Handler().postDelayed(
            Runnable {
                listener.activity.findViewById<TextView>(R.id.change_ques)
                    .setTextColor(Color.parseColor("#ffffff"))
            }, 200
        )

        if (listener.activity.countQuestion < 2) {
            if (listener.activity.countQuestion == 0) {
                listener.activity.mFirebaseAnalytics.logEvent("Unlockalarmmath_Question1_F", Bundle())
            }
            if (listener.activity.countQuestion == 1) {
                listener.activity.mFirebaseAnalytics.logEvent("Unlockalarmmath_Question2_F", Bundle())
            }
            listener.activity.findViewById<EditText>(R.id.edit_result).setText("")
            // The pick can land on the current index again, a 1 in 25 chance with the 25 entries
            // in listQuest.
            listener.activity.questionIndex = (
                    0..listener.activity.listQuest.size - 1
                    ).random()
            listener.activity.findViewById<TextView>(R.id.tv_question).text =
                listener.activity.listQuest.get(listener.activity.questionIndex).question
        } else {
            listener.activity.findViewById<EditText>(R.id.edit_result).setText("")
            listener.activity.questionIndex = (
                    0..listener.activity.listQuest2.size - 1
                    ).random()
            listener.activity.findViewById<TextView>(R.id.tv_question).text =
                listener.activity.listQuest2.get(listener.activity.questionIndex).question
        }
    }
}
