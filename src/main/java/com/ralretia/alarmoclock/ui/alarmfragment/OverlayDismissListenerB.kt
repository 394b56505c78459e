/*
 * Dismisses its given AlertDialog on any click of the view it is attached to.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.view.View
import androidx.appcompat.app.AlertDialog

class OverlayDismissListenerB(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        alertDialog.dismiss()
    }
}
