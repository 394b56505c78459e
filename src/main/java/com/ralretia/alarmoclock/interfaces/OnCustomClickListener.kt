package com.ralretia.alarmoclock.interfaces

import android.view.MotionEvent
import android.view.View

interface OnCustomClickListener {
    /**
     * Called once per click of a view set up with PhotorTool.clickScaleView. event is the
     * ACTION_UP that ended the touch, or null when the click did not come from a touch.
     */
    fun OnCustomClick(v: View?, event: MotionEvent?)
}
