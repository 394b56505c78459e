/*
 * Appends 8 to the text in edit_result and moves the cursor to the end. The field is read on every
 * press, so "2" followed by 8 becomes "28".
 */
package com.ralretia.alarmoclock

import android.view.View
import android.widget.EditText

class Digit8ClickListener(private val listener: SlideCompleteListener) : View.OnClickListener {
    override fun onClick(v: View) {
        val resultEdit: String =
            listener.activity.findViewById<EditText>(R.id.edit_result).text.toString() + "8"
        listener.activity.findViewById<EditText>(R.id.edit_result)
            .setText(resultEdit)
        listener.activity.findViewById<EditText>(R.id.edit_result)
            .setSelection(listener.activity.findViewById<EditText>(R.id.edit_result).text.length)
    }
}
