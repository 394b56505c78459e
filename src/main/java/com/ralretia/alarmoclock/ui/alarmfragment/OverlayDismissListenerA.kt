/*
 * Click listener that dismisses the AlertDialog it was built with, whichever view is tapped.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.view.View
import androidx.appcompat.app.AlertDialog

class OverlayDismissListenerA(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        alertDialog.dismiss()
    }
}
