/*
 * Checks the typed answer when the math OK button is pressed and moves the challenge forward.
 * countQuestion on the activity tells which stage is open: stages 0 and 1 check against listQuest,
 * and stage 2 checks against listQuest2. A right answer either calls stopAlarm, once
 * amountQuestion questions are done, or advances countQuestion, picks a new question and updates
 * the progress label. A wrong answer shakes the field in red and then clears it. amountQuestion
 * comes from the alarm's mathCount, and textQuestion is the question label string.
 */
package com.ralretia.alarmoclock

import android.animation.Animator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.simplemobiletools.commons.extensions.toInt

class SubmitClickListener(private val listener: SlideCompleteListener,private val amountQuestion: Int,private val textQuestion: String) : View.OnClickListener {
    override fun onClick(v: View) {
        // An empty field counts as 0, which matches no stored result, so submitting nothing is
        // always wrong.
        val valueEdit = if (listener.activity.findViewById<EditText>(R.id.edit_result).text.toString() != "") {
            listener.activity.findViewById<EditText>(R.id.edit_result).text.toInt()
        } else {
            0
        }
        if (listener.activity.countQuestion < 2) {
            if (valueEdit == listener.activity.listQuest[listener.activity.questionIndex].result) {
                if (listener.activity.countQuestion == 0) {
                    // With amountQuestion 1, the first right answer ends the alarm. Otherwise the
                    // stage becomes 1 and the label shows 2 of amountQuestion, for example "2/3".
                    if (amountQuestion==1){
                        listener.activity.stopAlarm()
                    }
                    else{
                        listener.activity.countQuestion = listener.activity.countQuestion + 1
                        listener.activity.questionIndex = (
                                0..listener.activity.listQuest.size - 1
                                ).random()
                        listener.activity.findViewById<TextView>(R.id.tv_question).text =
                            listener.activity.listQuest.get(listener.activity.questionIndex).question
                        listener.activity.findViewById<TextView>(R.id.tv_result_quesition).text =
                            textQuestion + " 2/$amountQuestion"
                        listener.activity.findViewById<EditText>(R.id.edit_result).setText("")
                    }
                    // The event is logged whether the alarm stopped or advanced.
                    listener.activity.mFirebaseAnalytics.logEvent("Unlockalarmmath_Question1_T", Bundle())
                } else if (listener.activity.countQuestion == 1) {
                    // With amountQuestion 2, the second right answer ends the alarm. Otherwise the
                    // stage becomes 2, the next question comes from listQuest2, and the label is
                    // fixed at "3/3".
                    if (amountQuestion==2){
                        listener.activity.stopAlarm()
                    }
                    else{
                        listener.activity.countQuestion = listener.activity.countQuestion + 1
                        // The index is re-picked within listQuest2's size, because from here on
                        // both the check and ChangeQuestionClickListener read listQuest2.
                        listener.activity.questionIndex = (
                                0..listener.activity.listQuest2.size - 1
                                ).random()
                        listener.activity.findViewById<TextView>(R.id.tv_question).text =
                            listener.activity.listQuest2.get(listener.activity.questionIndex).question
                        listener.activity.findViewById<TextView>(R.id.tv_result_quesition).text =
                            textQuestion + " 3/3"
                        listener.activity.findViewById<EditText>(R.id.edit_result).setText("")
                    }
                    listener.activity.mFirebaseAnalytics.logEvent("Unlockalarmmath_Question2_T", Bundle())
                }
            } else {
                // A wrong answer keeps the stage; only the countdown timeout in updateProgress
                // sends countQuestion back to 0.
                listener.activity.findViewById<EditText>(R.id.edit_result).setTextColor(
                    Color.parseColor(
                        "#DD4236"
                    )
                )

                // After the 500 ms shake, the field is cleared and turned white again; any
                // exception in the callback is swallowed.
                YoYo.with(Techniques.Shake)
                    .duration(500)
                    .onEnd(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator?) {
                            try {
                                listener.activity.findViewById<EditText>(R.id.edit_result)
                                    ?.setText("")
                                listener.activity.findViewById<EditText>(R.id.edit_result)
                                    ?.setTextColor(Color.parseColor("#ffffff"))
                            } catch (e: Exception) {

                            }
                        }

                    })
                    .playOn(listener.activity.findViewById<EditText>(R.id.edit_result))
            }
        } else {
            // Third stage: a right answer stops the alarm whatever amountQuestion is, and a wrong
            // one logs the Question3 event and shakes.
            if (valueEdit == listener.activity.listQuest2[listener.activity.questionIndex].result) {
                listener.activity.mFirebaseAnalytics.logEvent("Unlockalarmmath_Allquestion_Undone", Bundle())
                listener.activity.stopAlarm()
            } else {
                listener.activity.mFirebaseAnalytics.logEvent("Unlockalarmmath_Question3_F", Bundle())
                listener.activity.findViewById<EditText>(R.id.edit_result).setTextColor(
                    Color.parseColor(
                        "#DD4236"
                    )
                )
                YoYo.with(Techniques.Shake)
                    .duration(500)
                    .onEnd(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator?) {
                            try {
                                listener.activity.findViewById<EditText>(R.id.edit_result)
                                    ?.setText("")
                                listener.activity.findViewById<EditText>(R.id.edit_result)
                                    ?.setTextColor(Color.parseColor("#ffffff"))
                            } catch (e: Exception) {

                            }
                        }

                    })
                    .playOn(listener.activity.findViewById<EditText>(R.id.edit_result))
            }
        }
    }

}
