/*
 * Deletes the last character of the math answer field, like a backspace, and moves the cursor to
 * the end. "123" becomes "12", and an empty field stays empty.
 */
package com.ralretia.alarmoclock

import android.view.View
import android.widget.EditText

class ClearClickListener(private val listener: SlideCompleteListener) : View.OnClickListener {
    override fun onClick(v: View) {
        var result: String = listener.activity.findViewById<EditText>(R.id.edit_result).text.toString()
        if (result != "")
            result = result.substring(0, result.length - 1)
        listener.activity.findViewById<EditText>(R.id.edit_result)
            .setText(result)
        listener.activity.findViewById<EditText>(R.id.edit_result)
            .setSelection(listener.activity.findViewById<EditText>(R.id.edit_result).text.length)
    }
}
