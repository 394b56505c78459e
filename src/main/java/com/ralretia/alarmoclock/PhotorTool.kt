package com.ralretia.alarmoclock

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener

object PhotorTool {

    /**
     * Shrinks the view while it is pressed and restores it when the touch ends. A touch released
     * inside the view reaches listener.OnCustomClick with its ACTION_UP, even where a later click
     * listener replaced this one; a click without a touch (performClick) reaches it with null.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun clickScaleView(view: View, listener: OnCustomClickListener) {
        view.setOnClickListener { v -> listener.OnCustomClick(v, null) }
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
                        listener.OnCustomClick(v, event)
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
