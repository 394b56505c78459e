package com.ralretia.alarmoclock

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener

object PhotorTool {

    /**
     * Shrinks the view while it is pressed and restores it when the touch ends. A touch released
     * inside the view clicks it, and every click (touch or performClick) reaches
     * listener.OnCustomClick once.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun clickScaleView(view: View, listener: OnCustomClickListener) {
        var upEvent: MotionEvent? = null
        view.setOnClickListener { v ->
            listener.OnCustomClick(v, upEvent)
            upEvent = null
        }
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    v.scaleX = 0.9f
                    v.scaleY = 0.9f
                }
                MotionEvent.ACTION_UP -> {
                    v.isPressed = false
                    v.scaleX = 1f
                    v.scaleY = 1f
                    if (event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height) {
                        upEvent = event
                        v.performClick()
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    v.isPressed = false
                    v.scaleX = 1f
                    v.scaleY = 1f
                }
            }
            true
        }
    }
}
